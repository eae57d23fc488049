// Stand-in for the host editor's API: the open document as the host knows it, with its settings.
package fleet.common.document

class DocumentEntity(val codeVisionEnabled: Boolean = true, val usagesCodeVisionEnabled: Boolean = true)
