package app.browser.home

import androidx.room.util.performSuspending
import app.database.queries.QueryResultMapper
import kotlinx.coroutines.CoroutineScope

/** Clears the selected flag of every stored user agent; gives the number of rows changed. */
class ClearUaSelectionTask(private val home: AbstractBrowserHome) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val dao = home.uaDao
        return performSuspending(dao.database, false, true, QueryResultMapper(16))
    }
}
