/*
 * Computes matchCount for the query on the IO dispatcher and hands the result, which may be null,
 * to onResult in the caller's context.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MatchCountLoader(
    private val onResult: (Int?) -> Unit,
    private val query: String,
    private val fragment: BaseFragment
) {

    suspend fun load() {
        val result = withContext(Dispatchers.IO) {
            matchCount(query, fragment)
        }
        onResult(result)
    }
}
