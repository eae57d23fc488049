// Stand-in for the host editor's API: the editor's text document.
package andel

class Document(val text: String)

/**
 * An offset pinned to its document.
 */
class CapturedOffset(val document: Document, val offset: Long)

fun Document.captureOffset(offset: Long): CapturedOffset = CapturedOffset(this, offset)
