/*
 * Suspending block that collects the shared flow, which does not end on its own. Each emission
 * goes to a kind-1 SettingsEventCollector bound to the given scope and fragment.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowCollectorLambda(
    private val flow: MutableSharedFlow<Any?>,
    private val fragment: CategoryListFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(SettingsEventCollector(scope, fragment, 1))
    }
}
