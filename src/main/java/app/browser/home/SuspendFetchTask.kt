/*
 * Runs QueryResultMapper(16) on the database behind host.uaDao and returns the untyped result,
 * which ClearSelectionTask casts to Number.
 */
package app.browser.home

import app.database.queries.QueryResultMapper
import androidx.room.util.performSuspending

class SuspendFetchTask(private val host: AbstractBrowserHome) {

    suspend fun run(): Any? {
        val dao = host.uaDao
        return performSuspending(dao.database, false, true, QueryResultMapper(16))
    }
}
