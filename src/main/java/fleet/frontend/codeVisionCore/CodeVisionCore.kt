/*
 * Defines four code vision plugins that turn daemon protocol elements into clickable editor labels
 * for usage counts, super counts, implementation counts and precomputed symbol definitions. Each
 * plugin pairs a serialization registration for its data subtype with a builder. The builder casts
 * the generic element to that subtype, derives the label text, and on click stores the clicked
 * offset as the target offset before running a navigation action. All four plugins need code
 * vision enabled, and the usages plugin also needs usages code vision enabled. The two private
 * helpers at the end are shared by these plugins.
 */
package fleet.frontend.codeVisionCore

import andel.captureOffset
import com.intellij.openapi.util.text.Strings
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementView
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementViewBase
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionPlugin
import fleet.frontend.code.daemon.codeVision.ui.isCodeVisionEnabled
import fleet.frontend.code.daemon.isUsagesCodeVisionEnabled
import fleet.frontend.code.navigation.performGotoPrecomputedSymbols
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.model.CommonTrigger
import noria.model.performAction

/**
 * Shows either a usage count or a prompt, depending on whether the daemon reported complete
 * results.
 */
internal val UsagesPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData> =
  object : CodeVisionPlugin<DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData> {
    override fun registerProtocolDataElements() = UsagesProtocolRegistration

    override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
      // The cast throws ClassCastException for any other subtype, so callers must only pass
      // elements of the type this plugin registers.
      val data = protocolDataElement as DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData
      return object : CodeVisionElementViewBase() {
        /**
         * When completeResults is false no count is shown. Otherwise number 1 gives "1 usage" and
         * number 3 gives "3 usages".
         */
        override val textPresentation: String =
          if (!data.completeResults) "Show usages"
          else "${data.number} ${maybePluralize("usage", data.number)}"

        override fun onClick(actionContext: ActionContext, offset: Long) {
          // Capturing the offset first lets FindUsages read the clicked position from targetOffset
          // rather than from the caret.
          actionContext.withCapturedOffset(offset).performAction(CommonTrigger.FindUsages)
        }
      }
    }


    // Both checks must pass, so turning off either general code vision or usages code vision hides
    // these labels.
    override fun enabled(documentEntity: DocumentEntity): Boolean =
      isCodeVisionEnabled(documentEntity) && isUsagesCodeVisionEnabled(documentEntity)
  }

internal val SuperPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData> =
  object : CodeVisionPlugin<DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData> {
    override fun registerProtocolDataElements() = SuperProtocolRegistration

    override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
      val data = protocolDataElement as DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData
      return object : CodeVisionElementViewBase() {
        /**
         * This is a getter, so the text is rebuilt on each read. The word is never pluralized:
         * number 2 gives "2 super".
         */
        override val textPresentation: String get() = "${data.number} super"

        override fun onClick(actionContext: ActionContext, offset: Long) {
          actionContext.withCapturedOffset(offset).performAction(CommonTrigger.GoToSuper)
        }
      }
    }

    override fun enabled(documentEntity: DocumentEntity): Boolean =
      isCodeVisionEnabled(documentEntity)
  }

internal val SubPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData> =
  object : CodeVisionPlugin<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData> {
    override fun registerProtocolDataElements() = SubProtocolRegistration

    override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
      val data = protocolDataElement as DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData
      return object : CodeVisionElementViewBase() {
        /**
         * Only a count of exactly 1 stays singular, so 0 gives "0 implementations" and 1 gives "1
         * implementation".
         */
        override val textPresentation: String = "${data.number} ${maybePluralize("implementation", data.number)}"

        override fun onClick(actionContext: ActionContext, offset: Long) {
          actionContext.withCapturedOffset(offset).performAction(CommonTrigger.GoToImplementations)
        }
      }
    }

    override fun enabled(documentEntity: DocumentEntity): Boolean =
      isCodeVisionEnabled(documentEntity)
  }

internal val PrecomputedSymbolsPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData> =
  object : CodeVisionPlugin<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData> {
    override fun registerProtocolDataElements() = PrecomputedSymbolsProtocolRegistration

    override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
      val data = protocolDataElement as DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData
      return object : CodeVisionElementViewBase() {
        /**
         * The daemon-supplied title is shown verbatim, with no count or pluralizing.
         */
        override val textPresentation: String = data.title

        override fun onClick(actionContext: ActionContext, offset: Long) {
          // The offset is captured before the saga starts, so the asynchronous navigation gets a
          // context that already holds the target offset.
          val extendedActionContext = actionContext.withCapturedOffset(offset)
          // The fully qualified name selects this package's CodeVisionPlugin, not the imported UI
          // interface. Navigation to data.symbols, under the heading data.placesTitle, runs in a
          // saga on that plugin's scope.
          findPluginScope(fleet.frontend.codeVisionCore.CodeVisionPlugin).saga {
            performGotoPrecomputedSymbols(extendedActionContext, data.placesTitle, data.symbols)
          }
        }
      }
    }

    override fun enabled(documentEntity: DocumentEntity): Boolean =
      isCodeVisionEnabled(documentEntity)
  }

// Stores the given offset, captured against the focused editor's document, as the target offset.
private fun ActionContext.withCapturedOffset(offset: Long): ActionContext =
  put(CommonDataKeys.targetOffset,
      get(CommonDataKeys.editorModel)!!.editor.document.captureOffset(offset))

/**
 * Only a count of exactly 1 keeps the word as given. Any other count, including 0 or a negative,
 * goes through Strings.pluralize, so ("usage", 0) gives "usages".
 */
private fun maybePluralize(word: String, count: Int): String = if (count == 1) word else Strings.pluralize(word)
