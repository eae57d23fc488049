// Stand-in for the host editor's API: navigation to precomputed symbols.
package fleet.frontend.code.navigation

import noria.model.ActionContext

data class GotoPrecomputedSymbols(val placesTitle: String, val symbols: List<String>)

/**
 * Hands the places title and the symbols to the host, with the context that holds the target offset.
 */
fun performGotoPrecomputedSymbols(actionContext: ActionContext, placesTitle: String, symbols: List<String>) =
  actionContext.host(GotoPrecomputedSymbols(placesTitle, symbols), actionContext)
