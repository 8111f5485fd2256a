/*
 * Fills the home page. When a reload is flagged, it shows the load-failed state. Otherwise it
 * loads rows on IO and either reveals the content and builds the homepage, or shows the empty
 * state.
 */
package app.browser.home

import android.view.View
import app.state.PageState
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoadTask(private val host: BaseBrowserActivity) {
    suspend fun run() {
        // The flag is checked before any loading, so no IO work runs in that case.
        if (host.shouldReload) {
            val layoutHelper = host.stateLayoutHelper
            layoutHelper.showState(host as BrowserActivity, PageState.LOAD_FAILED, PrivacyChoiceListener(host, 9))
            return
        }

        val ioData = withContext(Dispatchers.IO) {
            LoadHomeRowsLambda(host).invoke()
        }

        if (ioData.isNotEmpty()) {
            val layoutHelper = host.stateLayoutHelper

            // The loading and error views are hidden here and the content view is shown before
            // setupHomepage receives the rows.
            layoutHelper.loadingView?.visibility = View.GONE
            layoutHelper.errorView?.visibility = View.GONE
            layoutHelper.contentView.visibility = View.VISIBLE

            host.setupHomepage(ioData)
        } else {
            val layoutHelper = host.stateLayoutHelper
            layoutHelper.showState(host as BrowserActivity, PageState.EMPTY_DATA, null)
        }
    }
}
