// Stand-in for the host editor's API: the action system.
package noria.model

import andel.CapturedOffset
import noria.ui.components.editor.EditorModel

class DataKey<T : Any>

/**
 * What an action runs with. The host gives it the handler that takes what the host is asked.
 */
class ActionContext(val host: (request: Any, context: ActionContext) -> Unit,
                    private val data: Map<DataKey<*>, Any> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: DataKey<T>): T? = data[key] as T?

  fun <T : Any> put(key: DataKey<T>, value: T): ActionContext = ActionContext(host, data + (key to value))
}

object CommonDataKeys {
  val targetOffset = DataKey<CapturedOffset>()
  val editorModel = DataKey<EditorModel>()
}

enum class CommonTrigger { FindUsages, GoToSuper, GoToImplementations }

fun ActionContext.performAction(trigger: CommonTrigger) = host(trigger, this)
