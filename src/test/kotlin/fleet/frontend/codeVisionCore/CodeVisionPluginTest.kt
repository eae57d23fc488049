/*
 * Exercises the code vision plug-in through the host's own calls: each test loads it with
 * loadPlugin, looks up a view for one kind of daemon data with codeVisionElementView, then checks
 * the label or clicks it. A click's context carries an editor over the shared document, and its
 * host handler records each request with its target offset in asked, which the assertions read
 * back.
 */
package fleet.frontend.codeVisionCore

import andel.CapturedOffset
import andel.Document
import example.daemonJson
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementView
import fleet.frontend.code.daemon.codeVision.ui.codeVisionElementView
import fleet.frontend.code.navigation.GotoPrecomputedSymbols
import fleet.kernel.plugins.loadPlugin
import fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData
import fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.model.CommonTrigger
import noria.ui.components.editor.Editor
import noria.ui.components.editor.EditorModel
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.*

class CodeVisionPluginTest {
  private val document = Document("class Square : Shape")
  // Every request the host was asked, paired with the captured target offset; assertions read it
  // with single(), so exactly one request is expected by then.
  private val asked = mutableListOf<Pair<Any, CapturedOffset>>()
  private val precomputed = PrecomputedSymbolDefinitionElementData("2 tests", "Tests", listOf("SquareTest"))

  // Each call loads a fresh plug-in into the given scope, so its sagas run there; both settings
  // default to on, so a null result means a setting hid the renderer.
  private fun view(data: CodeVisionElementData, documentEntity: DocumentEntity = DocumentEntity(),
                   scope: CoroutineScope = CoroutineScope(EmptyCoroutineContext)): CodeVisionElementView? =
    loadPlugin(CodeVisionPlugin(), scope).codeVisionElementView(data, documentEntity)

  // The handler's !! fails if a request arrives without a target offset, so every recorded request
  // must come from a context that withCapturedOffset filled in.
  private fun click(view: CodeVisionElementView, offset: Long) =
    view.onClick(ActionContext({ request, context -> asked += request to context[CommonDataKeys.targetOffset]!! })
                   .put(CommonDataKeys.editorModel, EditorModel(Editor(document))), offset)

  private fun assertClickAsks(trigger: CommonTrigger, view: CodeVisionElementView) {
    // Offset 6 is where "Square" starts, after the six characters of "class ".
    click(view, 6)
    val (request, target) = asked.single()
    assertEquals(trigger, request)
    // assertSame shows the offset was captured against the document of the editor placed in the
    // context.
    assertSame(document, target.document)
    assertEquals(6, target.offset)
  }

  @Test
  fun `loading registers a renderer for each kind`() {
    // The keys are the data classes themselves, so the set holds exactly the four kinds and no
    // others.
    assertEquals<Set<Any>>(setOf(UsagesCountCodeVisionElementData::class, SuperCountCodeVisionElementData::class,
                       SubCountCodeVisionElementData::class, PrecomputedSymbolDefinitionElementData::class),
                 loadPlugin(CodeVisionPlugin(), CoroutineScope(EmptyCoroutineContext)).contributions.keys)
  }

  @Test
  fun `daemon JSON decodes into each kind and refuses an unregistered one`() {
    for (data in listOf(UsagesCountCodeVisionElementData(2, true), SuperCountCodeVisionElementData(1),
                        SubCountCodeVisionElementData(3), precomputed)) {
      // Encoding and decoding through the base type must give back an equal data class for each
      // kind.
      assertEquals(data, daemonJson.decodeFromString<CodeVisionElementData>(
        daemonJson.encodeToString<CodeVisionElementData>(data)))
    }
    assertFailsWith<SerializationException> {
      // A discriminator that no plug-in registered must fail to decode.
      daemonJson.decodeFromString<CodeVisionElementData>("""{"type": "OverridesCount", "number": 1}""")
    }
  }

  @Test
  fun `usages lens finds usages at the clicked offset`() {
    val view = view(UsagesCountCodeVisionElementData(2, true))!!
    assertEquals("2 usages", view.textPresentation)
    assertClickAsks(CommonTrigger.FindUsages, view)
  }

  @Test
  fun `super lens goes to super`() {
    val view = view(SuperCountCodeVisionElementData(1))!!
    assertEquals("1 super", view.textPresentation)
    assertClickAsks(CommonTrigger.GoToSuper, view)
  }

  @Test
  fun `implementations lens goes to implementations`() {
    val view = view(SubCountCodeVisionElementData(1))!!
    assertEquals("1 implementation", view.textPresentation)
    assertClickAsks(CommonTrigger.GoToImplementations, view)
  }

  @Test
  fun `precomputed symbols lens goes to its symbols in the plug-in's scope`() {
    runBlocking {
      // Loading in runBlocking's scope makes findPluginScope return it, so the click's saga is
      // launched there.
      val view = view(precomputed, scope = this)!!
      assertEquals("2 tests", view.textPresentation)
      click(view, 6)
      // The body never suspends, so the launched saga has not run yet; runBlocking waits for it
      // before returning, which is why the request appears after the block.
      assertTrue(asked.isEmpty(), "navigation waits for the plug-in's saga")
    }
    val (request, target) = asked.single()
    assertEquals(GotoPrecomputedSymbols("Tests", listOf("SquareTest")), request)
    assertEquals(6, target.offset)
  }

  @Test
  fun `labels keep the singular for 1 alone, never pluralize super and hide incomplete counts`() {
    // Counts 0, 1 and 2 give the plural, the singular, then the plural again.
    assertEquals(listOf("0 usages", "1 usage", "2 usages"),
                 (0..2).map { view(UsagesCountCodeVisionElementData(it, true))!!.textPresentation })
    assertEquals("2 implementations", view(SubCountCodeVisionElementData(2))!!.textPresentation)
    assertEquals("2 super", view(SuperCountCodeVisionElementData(2))!!.textPresentation)
    // With completeResults false, even a count of 1 shows no number.
    assertEquals("Show usages", view(UsagesCountCodeVisionElementData(1, false))!!.textPresentation)
  }

  @Test
  fun `usages needs both settings on, the other kinds only code vision`() {
    val usagesOff = DocumentEntity(usagesCodeVisionEnabled = false)
    val codeVisionOff = DocumentEntity(codeVisionEnabled = false)
    assertNull(view(UsagesCountCodeVisionElementData(1, true), usagesOff))
    assertNull(view(UsagesCountCodeVisionElementData(1, true), codeVisionOff))
    for (data in listOf(SuperCountCodeVisionElementData(1), SubCountCodeVisionElementData(1), precomputed)) {
      // Switching off usages alone leaves these kinds shown, while code vision off hides every
      // kind.
      assertNotNull(view(data, usagesOff))
      assertNull(view(data, codeVisionOff))
    }
  }
}
