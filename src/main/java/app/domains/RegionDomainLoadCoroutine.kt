/*
 * Loads the domains for the locale's countries with CountryCodesLoader in an async block on the
 * given scope, awaits them and assigns them to the target.
 */
package app.domains

import app.base.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RegionDomainLoadCoroutine(private val target: SuggestionCache, private val context: BaseApplication) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val domains2 = scope.async {
            CountryCodesLoader(context).invoke()
        }.await()
        target.domains = domains2
    }
}
