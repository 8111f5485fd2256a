package app.browser.home

import androidx.room.util.performSuspending
import app.database.queries.QueryResultMapper as EngineReloadTask

/**
 * Runs [EngineReloadTask] in a write transaction on the UA DAO's database.
 */
suspend fun AbstractBrowserHome.reloadEngineAndRefreshRules(): Any? {
    val dao = uaDao
    // The two flags match SelectUaTask's call, and 17 is passed through unchanged.
    return performSuspending(dao.database, false, true, EngineReloadTask(17))
}
