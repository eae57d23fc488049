// Stand-in for the host editor's API: the daemon's settings for a document.
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity

fun isUsagesCodeVisionEnabled(documentEntity: DocumentEntity): Boolean = documentEntity.usagesCodeVisionEnabled
