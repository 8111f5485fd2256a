/*
 * Implements a suspend function type so it can be launched in a scope; the scope argument is
 * unused, and the reload runs without suspending.
 */
package app.search.suggest

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Builds the search engine list of manager again (run in its scope after a language change). */
class EngineReloadLambda(
    private val manager: SearchEngineManager,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.load(context)
    }
}
