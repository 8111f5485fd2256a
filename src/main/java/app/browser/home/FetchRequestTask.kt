/*
 * Runs a ParamQueryMapper built from url and 8 against the database behind the site list syncer's
 * DAO, and returns whatever performSuspending yields.
 */
package app.browser.home

import app.database.queries.ParamQueryMapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.frostweb.BrowserActivity

class FetchRequestTask(
    private val activity: BrowserActivity,
    private val url: String,
) {

    suspend fun run() = performSuspending(activity.siteListSyncer.dao.database, false, true, ParamQueryMapper(url, 8))
}
