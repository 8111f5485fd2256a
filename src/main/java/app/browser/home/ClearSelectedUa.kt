/*
 * Reaches the UA DAO's database from the home screen and runs a single Room operation on it,
 * returning whatever that operation yields.
 */
package app.browser.home

import androidx.room.util.performSuspending
import app.database.queries.QueryResultMapper

/**
 * Clears the selected UA ([QueryResultMapper] kind 17) in a write transaction on the UA DAO's database.
 */
suspend fun AbstractBrowserHome.clearSelectedUa(): Any? {
    val dao = uaDao
    // The two flags match SelectUaTask's call, and 17 is passed through unchanged.
    return performSuspending(dao.database, false, true, QueryResultMapper(17))
}
