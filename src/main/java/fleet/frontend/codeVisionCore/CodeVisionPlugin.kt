/*
 * Registers one code vision renderer for each of four element data classes from DaemonApi when the
 * plugin loads. Each registration pairs a data class with an anonymous builder whose build and
 * enabled calls both forward to the same single object. This keeps the render path and the
 * per-document enabled check for one kind of element in one place.
 */
package fleet.frontend.codeVisionCore

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementView
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementViewBuilder
import fleet.frontend.code.daemon.codeVision.ui.codeVisionRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi

class CodeVisionPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as this plugin's key, and key returns that single shared
   * instance.
   */
  companion object : Plugin.Key<Unit>
  override val key: Plugin.Key<Unit> = CodeVisionPlugin

  /**
   * Runs inside the contribution scope; pluginScope is not used, so the registrations depend only
   * on the delegate objects.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {

    codeVisionRenderer(DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData::class, object : CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData> {
      // build takes the general element data type rather than the registered subclass, and passes
      // it unchanged to the delegate.
      override fun build(element: DaemonApi.CodeVisionElementData): CodeVisionElementView {
        return UsagesPlugin.buildCodeVisionElement(element)
      }

      // The delegate decides per document, and nothing is cached here, so each call asks it again.
      override fun enabled(documentEntity: DocumentEntity): Boolean {
        return UsagesPlugin.enabled(documentEntity)
      }
    })

    // The same pattern for super counts, with both calls going to SuperPlugin.
    codeVisionRenderer(DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData::class, object : CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData> {
      override fun build(element: DaemonApi.CodeVisionElementData): CodeVisionElementView {
        return SuperPlugin.buildCodeVisionElement(element)
      }

      override fun enabled(documentEntity: DocumentEntity): Boolean {
        return SuperPlugin.enabled(documentEntity)
      }
    })

    // The same pattern for sub counts, with both calls going to SubPlugin.
    codeVisionRenderer(DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData::class, object : CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData> {
      override fun build(element: DaemonApi.CodeVisionElementData): CodeVisionElementView {
        return SubPlugin.buildCodeVisionElement(element)
      }

      override fun enabled(documentEntity: DocumentEntity): Boolean {
        return SubPlugin.enabled(documentEntity)
      }
    })

    // The same pattern for precomputed symbol definitions, with both calls going to
    // PrecomputedSymbolsPlugin.
    codeVisionRenderer(DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData::class, object : CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData> {
      override fun build(element: DaemonApi.CodeVisionElementData): CodeVisionElementView {
        return PrecomputedSymbolsPlugin.buildCodeVisionElement(element)
      }

      override fun enabled(documentEntity: DocumentEntity): Boolean {
        return PrecomputedSymbolsPlugin.enabled(documentEntity)
      }
    })
  }
}
