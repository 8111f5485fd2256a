package app.browser.home

import android.view.View
import app.state.PageState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the home site list. While a reload is pending (the last load failed) the failed state is
 * shown with a retry listener and nothing is loaded. Otherwise the sites are read from the stored
 * nav data on IO: with sites, the loading and error views are hidden and the grid is built; with
 * none, the empty state is shown.
 */
suspend fun loadHomeList(home: AbstractBrowserHome) {
    val layoutHelper = home.stateLayoutHelper
    if (home.shouldReload) {
        layoutHelper.showState(home, PageState.LOAD_FAILED, RetryClickListener(home))
        return
    }
    val sites = withContext(Dispatchers.IO) { NavDataLoader(home).load() }
    if (sites.isNotEmpty()) {
        layoutHelper.loadingView?.visibility = View.GONE
        layoutHelper.errorView?.visibility = View.GONE
        layoutHelper.contentView.visibility = View.VISIBLE
        home.setupSiteList(sites)
    } else {
        layoutHelper.showState(home, PageState.EMPTY_DATA, null)
    }
}
