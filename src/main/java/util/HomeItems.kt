/*
 * build returns an empty list whatever activity and manager it is given.
 */
package util

import app.search.suggest.SearchEngineManager
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * The entries of the home list. Entries are not kept in memory: an empty list makes the home list
 * load the sites stored by the config sync (see AbstractBrowserHome.setupSiteList).
 */
object HomeItems {
    @JvmStatic
    fun build(activity: BrowserActivity, manager: SearchEngineManager?): List<Any> = emptyList()
}
