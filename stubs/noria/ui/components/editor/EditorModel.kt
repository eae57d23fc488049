// Stand-in for the host editor's API: an editor and its model.
package noria.ui.components.editor

import andel.Document

class Editor(val document: Document)

class EditorModel(val editor: Editor)
