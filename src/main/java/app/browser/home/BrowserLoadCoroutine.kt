/*
 * Runs one block of the home page load as a suspending function of a scope; only kind 2 has work,
 * and it hands the scope to NavConfigLoader.
 */
package app.browser.home

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The home page's load blocks. Kind 2 is the retried network step: the nav data is fetched into
 * the store unless some is stored already; a failure goes on to the task's catch block.
 */
class BrowserLoadCoroutine(
    private val kind: Int,
    private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 2) {
            NavConfigLoader().load(scope)
        }
    }
}
