// Stand-in for the host editor's API: code vision views, their renderers and the host's look-up.
package fleet.frontend.code.daemon.codeVision.ui

import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import noria.model.ActionContext
import kotlin.reflect.KClass

interface CodeVisionElementView {
  val textPresentation: String

  fun onClick(actionContext: ActionContext, offset: Long)
}

abstract class CodeVisionElementViewBase : CodeVisionElementView

interface CodeVisionPlugin<T : DaemonApi.CodeVisionElementData> {
  fun registerProtocolDataElements(): (PolymorphicModuleBuilder<DaemonApi.CodeVisionElementData>) -> Unit

  fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView

  fun enabled(documentEntity: DocumentEntity): Boolean
}

interface CodeVisionElementViewBuilder<T : DaemonApi.CodeVisionElementData> {
  fun build(element: DaemonApi.CodeVisionElementData): CodeVisionElementView

  fun enabled(documentEntity: DocumentEntity): Boolean
}

/**
 * Records the builder for elements of the given class.
 */
fun <T : DaemonApi.CodeVisionElementData> ContributionScope.codeVisionRenderer(
  kClass: KClass<T>, builder: CodeVisionElementViewBuilder<T>) {
  contributions[kClass] = builder
}

/**
 * The host's look-up: the view that the renderer registered for the element's class builds, or
 * null when that renderer is not enabled for the document.
 */
fun ContributionScope.codeVisionElementView(element: DaemonApi.CodeVisionElementData,
                                            documentEntity: DocumentEntity): CodeVisionElementView? {
  val builder = contributions.getValue(element::class) as CodeVisionElementViewBuilder<*>
  return if (builder.enabled(documentEntity)) builder.build(element) else null
}

fun isCodeVisionEnabled(documentEntity: DocumentEntity): Boolean = documentEntity.codeVisionEnabled
