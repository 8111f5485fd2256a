package app.browser.home

import app.database.queries.QueryResultMapper
import app.util.performSuspending

class BookmarkLoader(private val host: BaseBrowserActivity) {
    /**
     * Suspending query on uaDao's database; BookmarkSheetTask calls it from Dispatchers.IO.
     */
    suspend fun load() = performSuspending(host.uaDao.db, true, false, QueryResultMapper(15))
}
