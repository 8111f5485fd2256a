/*
 * Gives the area and user-agent dialogs instance-style access to the home screen: each member
 * reads a field or forwards to a static helper on AbstractBrowserHome, passing this as the first
 * argument.
 */
package app.browser.home

import android.view.View
import android.widget.LinearLayout
import app.binding.MenuItemAdapter
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.model.UaBean

// Member forms of AbstractBrowserHome's companion helpers and lazies, as the area dialog and the
// user-agent dialog call them.

fun AbstractBrowserHome.getSearchViewModel() = searchViewModel

/** The connected-state label (also the key of the item background). */
val AbstractBrowserHome.homeUrl: String
    get() = getHomeUrl()

/** The not-connected label (also the key of the item background). */
@Suppress("UNCHECKED_CAST")
val AbstractBrowserHome.secondaryUrl: Lazy<String>
    get() = secondaryUrlLazy as Lazy<String>

/**
 * Forwards to the companion helper of the same name; the label picks the item's background, and a
 * null label is passed on as it is.
 */
fun AbstractBrowserHome.updateItemBackground(item: View, label: String?) =
    AbstractBrowserHome.updateItemBackground(this, item, label)

/**
 * Starts the progress animation on the given bar through the companion helper, as ConnectVpnAction
 * does while a connection is tried.
 */
fun AbstractBrowserHome.startProgressAnimation(topBar: CircleProgressBar) =
    AbstractBrowserHome.startProgressAnimation(this, topBar)

/**
 * Passes the three layouts on unchanged and in the same order, with the home screen in front.
 */
fun AbstractBrowserHome.updateTabBackgrounds(selected: LinearLayout, background1: LinearLayout, background2: LinearLayout) =
    AbstractBrowserHome.updateTabBackgrounds(this, selected, background1, background2)

/** Loads the home page's site list again (after the proxy changed). */
suspend fun AbstractBrowserHome.reloadHomeData() = ListLoadTask(this).run()

/** A preset user agent was chosen: the stored selection of the list's user agents is cleared. */
@Suppress("UNCHECKED_CAST")
fun AbstractBrowserHome.launchSearchLoad(adapter: MenuItemAdapter, list: List<*>) =
    AbstractBrowserHome.updateUaList(this, adapter, list as List<UaBean>)

/** The area list's empty view. */
val AbstractBrowserHome.lazyTabs: Lazy<Any?>
    get() = lazyValue0
