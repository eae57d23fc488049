// Stand-in for the host editor's API: sagas of the plug-in kernel.
package fleet.kernel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches the body in this scope and returns at once.
 */
fun CoroutineScope.saga(body: suspend CoroutineScope.() -> Unit): Job = launch(block = body)
