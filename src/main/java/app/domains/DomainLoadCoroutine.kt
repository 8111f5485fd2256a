/*
 * Loads the domain list with DomainListLoader in an async block on the given scope, awaits it,
 * then stores it in the target.
 */
package app.domains

import app.base.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class DomainLoadCoroutine(private val target: SuggestionStore, private val context: BaseApplication) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val domains2 = scope.async {
            DomainListLoader(context).invoke()
        }.await()
        target.domains = domains2
    }
}
