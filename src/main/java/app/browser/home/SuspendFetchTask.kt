package app.browser.home

import app.database.queries.QueryResultMapper
import app.util.performSuspending

class SuspendFetchTask(private val host: AbstractBrowserHome) {

    suspend fun run(): Any {
        val dao = host.uaDao
        // The result is untyped; callers cast it to the type they expect.
        return performSuspending(dao.db, false, true, QueryResultMapper(16))
    }
}
