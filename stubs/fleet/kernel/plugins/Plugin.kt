// Stand-in for the host editor's API: the plug-in kernel, with the host's one call that loads a plug-in.
package fleet.kernel.plugins

import kotlinx.coroutines.CoroutineScope

interface Plugin<T> {
  interface Key<T>

  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope): T
}

/**
 * Holds what a plug-in contributes while it loads, under the kind each contribution is for.
 */
class ContributionScope {
  val contributions: MutableMap<Any, Any> = mutableMapOf()
}

/**
 * Lives as long as the plug-in: its sagas run here.
 */
class PluginScope(scope: CoroutineScope) : CoroutineScope by scope

private val pluginScopes = mutableMapOf<Plugin.Key<*>, PluginScope>()

fun findPluginScope(key: Plugin.Key<*>): PluginScope = pluginScopes.getValue(key)

/**
 * Loads the plug-in in the given scope and records that scope under its key; gives what it contributed.
 */
fun <T> loadPlugin(plugin: Plugin<T>, scope: CoroutineScope): ContributionScope {
  val contributionScope = ContributionScope()
  val pluginScope = PluginScope(scope)
  with(plugin) { contributionScope.load(pluginScope) }
  pluginScopes[plugin.key] = pluginScope
  return contributionScope
}
