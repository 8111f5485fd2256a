/*
 * Runs a suspending Room query against the host DAO's database and maps the rows through
 * QueryResultMapper.
 */
package app.browser.home

import app.database.queries.QueryResultMapper
import androidx.room.util.performSuspending

class BookmarkLoader(private val host: AbstractBrowserHome) {
    suspend fun load() = performSuspending(host.uaDao.database, true, false, QueryResultMapper(15))
}
