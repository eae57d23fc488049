// One short example that plays the host editor's part: it loads the plug-in, decodes the daemon's
// lenses for a document, shows each lens and clicks it.
package example

import andel.Document
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.codeVision.ui.codeVisionElementView
import fleet.frontend.codeVisionCore.CodeVisionPlugin
import fleet.frontend.codeVisionCore.PrecomputedSymbolsPlugin
import fleet.frontend.codeVisionCore.SubPlugin
import fleet.frontend.codeVisionCore.SuperPlugin
import fleet.frontend.codeVisionCore.UsagesPlugin
import fleet.kernel.plugins.loadPlugin
import fleet.protocol.code.daemon.DaemonApi
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.ui.components.editor.Editor
import noria.ui.components.editor.EditorModel

/**
 * A lens as the daemon sends it: where it stands and its code vision data.
 */
@Serializable
class Lens(val offset: Long, val data: DaemonApi.CodeVisionElementData)

/**
 * Decodes the daemon's code vision data through each lens kind's protocol registration.
 */
val daemonJson = Json {
  serializersModule = SerializersModule {
    polymorphic(DaemonApi.CodeVisionElementData::class) {
      listOf(UsagesPlugin, SuperPlugin, SubPlugin, PrecomputedSymbolsPlugin).forEach { it.registerProtocolDataElements()(this) }
    }
  }
}

/**
 * Arguments: the document's file, the lenses' JSON file, and --no-code-vision or
 * --no-usages-code-vision to set those settings off.
 */
fun main(args: Array<String>) = runBlocking {
  val (documentFile, lensesFile) = args.filterNot { it.startsWith("--") }
  val documentEntity = DocumentEntity(codeVisionEnabled = "--no-code-vision" !in args,
                                      usagesCodeVisionEnabled = "--no-usages-code-vision" !in args)
  val editorModel = EditorModel(Editor(Document(File(documentFile).readText())))
  // The plug-in's sagas run in this scope, which waits for them before main ends.
  val contributions = loadPlugin(CodeVisionPlugin(), this)
  val actionContext = ActionContext({ request, context ->
    println("click at ${context[CommonDataKeys.targetOffset]!!.offset} asked the host: $request")
  }).put(CommonDataKeys.editorModel, editorModel)
  for (lens in daemonJson.decodeFromString<List<Lens>>(File(lensesFile).readText())) {
    val view = contributions.codeVisionElementView(lens.data, documentEntity)
    println("lens at ${lens.offset}: ${view?.textPresentation ?: "hidden"}")
    view?.onClick(actionContext, lens.offset)
  }
}
