/*
 * Turns a page load in a tab into a visit_history row. The row is written on the IO dispatcher
 * inside the activity's lifecycle scope.
 */
package app.storage

import androidx.lifecycle.lifecycleScope
import androidx.room.util.performSuspending
import app.browser.home.AbstractBrowserHome
import app.update.ActionCallback
import app.util.topLevelDomain
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.model.VisitHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Records each web page a tab loads in the visit history (visit_history, one row per url: a page
 * visited again is replaced, so it moves to the top). Incognito tabs and pages that are not web
 * pages (the home page, error pages) are not recorded.
 */
object VisitRecorder {

    fun record(activity: AbstractBrowserHome, tab: BrowserTabItem, url: String?, title: String?) {
        if (url == null || tab.isIncognitoMode) return
        if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) return
        val entity = VisitHistoryEntity()
        entity.url = url
        // A blank or missing title falls back to the URL, so each row has text to show.
        entity.title = if (title.isNullOrBlank()) url else title
        // A URL with no top-level domain stores an empty string rather than null.
        entity.topleveldomain = url.topLevelDomain().orEmpty()
        entity.date = System.currentTimeMillis()
        val dao = activity.searchViewModel.historyDao
        // A write that has not run yet is cancelled with the lifecycle scope; ActionCallback kind
        // 9 carries the DAO and the entity.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            performSuspending(dao.database, false, true, ActionCallback(9, dao, entity))
        }
    }
}
