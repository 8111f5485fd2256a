package app.search.suggest

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Builds the search engine list of manager again (run in its scope after a language change). */
class VpnRestartLambda(
    private val manager: VpnScopeHolder,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.load(context)
    }
}
