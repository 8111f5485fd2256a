/*
 * Runs the history substring search on the IO dispatcher and passes the rows to a callback.
 */
package app.settings

import androidx.room.util.performSuspending
import app.database.queries.ParamQueryMapper
import app.util.withIO
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Searches the visit history of [fragment] for rows whose url or title contains [query] (the
 * limited history search) and hands the rows to [callback], on the caller's dispatcher. The
 * continuation slot of the form BackgroundAction builds is unused.
 */
class HistoryQueryTask(
    private val callback: Function1<*, *>,
    private val query: String,
    private val fragment: HistoryFragment,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dao = fragment.viewModel.historyDao
        // "abc" becomes "%abc%", the wildcard form for "contains"; the read runs read-only,
        // outside a transaction.
        val rows = withIO { performSuspending(dao.database, true, false, ParamQueryMapper("%$query%", 10)) }
        // The callback runs on the caller's dispatcher, after withIO returns.
        @Suppress("UNCHECKED_CAST")
        (callback as (Any?) -> Any?)(rows)
    }
}
