/*
 * Exercises BrowserActivity's home page against a local backend that serves nav data at NAV and a
 * logo map at NAV_IMG. setUp clears the cached nav data, the cached logo map and the home_nav
 * table, so each activity has to fetch, then seeds both endpoints. Tests remove or replace those
 * entries to force a failure, or fill the cache and stop the backend to show offline use.
 * siteNames reads names from the grid's HomeAdapter, so a wait can succeed before anything is laid
 * out. Home nav entries are added and removed through ShowHomeNavDialogTask and counted with
 * direct SQL.
 */
package com.telrilix.securebrowser.home

import com.telrilix.securebrowser.Screens.waitFor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.browser.home.HomeAdapter
import app.browser.home.ShowHomeNavDialogTask
import app.misc.AppPrefs
import app.net.NetClient
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.newhome.NewHomeDataBean
import com.telrilix.securebrowser.ppa.AndroidApplication
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import kotlin.concurrent.thread

/** The home page: the nav grid from the backend's nav data, its cache, the failed state and retry, home nav entries. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {

    private val backend = StandInBackend()

    @Before
    fun setUp() {
        AppPrefs.isPrivacyAccepted = true
        AppPrefs.setupDone = true
        AppPrefs.vpnEnabled = false
        // Empty caches make the first open fetch from the backend.
        AppPrefs.cachedImage = ""
        AppPrefs.cachedImageMap = ""
        backend.start()
        AndroidApplication.httpClientLazy.value
        NetClient.host = backend.url
        // The database is process-wide: each test starts with no home nav entries.
        thread {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM home_nav")
        }.join()
        backend.data[NAV] = NAV_JSON
        // Maps the md5news key to a logo URL on this backend; the grid test waits for this pair in
        // extraParams.
        backend.data[NAV_IMG] = """{"mode":"url","images":{"md5news":"${backend.url}/img/news.png"}}"""
    }

    @After
    fun tearDown() = backend.stop()


    /** A finger on [text]: the tap goes to the row that holds it. */
    private fun tap(activity: BrowserActivity, text: String) {
        // Fails with every text on screen, which shows what was there instead.
        var view: View? = Screens.find(activity, text) ?: error("no '$text' on screen: ${Screens.texts(activity)}")
        // Climbs to the nearest clickable ancestor, because the label itself takes no clicks.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        Screens.idle()
    }

    private fun open(): BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()

    private fun grid(activity: BrowserActivity): RecyclerView = activity.binding.subActivityWindow.rvList

    private fun siteNames(activity: BrowserActivity): List<String> =
        ((grid(activity).adapter as? HomeAdapter)?.items ?: emptyList<Any?>())
            .mapNotNull { (it as NewHomeDataBean?)?.website?.name }.filter { it.isNotEmpty() }

    @Test
    fun gridShowsTheServedSitesAndATapOpensOne() {
        val activity = open()
        waitFor("the home grid") { siteNames(activity).isNotEmpty() }
        assertEquals(listOf("Daily News", "Weather"), siteNames(activity))
        // Both endpoints must have been requested.
        assertTrue(backend.hits(NAV).isNotEmpty() && backend.hits(NAV_IMG).isNotEmpty())
        // The logo map of the image endpoint is stored and handed to the grid.
        waitFor("the logo map") { activity.extraParams["md5news"] == "${backend.url}/img/news.png" }

        val tab = BrowserActivity.tabFragmentsStore!![0]
        // The tab shows the home page.
        activity.setHomeMode(true)
        try {
            waitFor("the grid on screen") { Screens.find(activity, "Weather") != null }
        } catch (e: AssertionError) {
            val rv = grid(activity)
            var v: View? = rv
            val chain = StringBuilder()
            while (v != null) { chain.append("${v.javaClass.simpleName}:${v.visibility}/${v.width}x${v.height} "); v = v.parent as? View }
            throw AssertionError("${e.message}; grid children=${rv.childCount} chain=$chain texts=${Screens.texts(activity)}")
        }
        tap(activity, "Weather")
        // Tapping a site loads its domain into the tab's WebView.
        assertEquals("https://weather.example/", shadowOf(tab.webView).lastLoadedUrl)
    }

    @Test
    fun cachedNavDataShowsWithoutTheNetwork() {
        // The cache holds the same nav JSON as the backend, with an empty logo map.
        AppPrefs.cachedImage = NAV_JSON
        AppPrefs.cachedImageMap = "{}"
        // The backend stops before the activity opens, so only the cache can fill the grid.
        backend.stop()
        val activity = open()
        waitFor("the home grid") { siteNames(activity).isNotEmpty() }
        assertEquals(listOf("Daily News", "Weather"), siteNames(activity))
    }

    @Test
    fun aFailedLoadShowsRetryAndTheRetryLoadsTheGrid() {
        // Without NAV the nav request fails, and the failed state must show.
        backend.data.remove(NAV)
        val activity = open()
        val helper = activity.stateLayoutHelper
        waitFor("the failed state") { helper.errorView?.visibility == View.VISIBLE }
        val message = helper.errorView!!.findViewById<android.widget.TextView>(R.id.state_text).text.toString()
        assertEquals(activity.getString(R.string.home_load_failed), message)
        assertTrue(siteNames(activity).isEmpty())

        // The data is restored before the retry; a click on the error view retries the load.
        backend.data[NAV] = NAV_JSON
        helper.errorView!!.performClick()
        waitFor("the home grid after the retry") { siteNames(activity).isNotEmpty() }
        // A successful retry hides the error view again.
        assertEquals(View.GONE, helper.errorView!!.visibility)
    }

    @Test
    fun aPageIsAddedToTheHomeNavAndRemovedAgain() {
        val activity = open()
        val url = "https://blog.example/post"
        // Runs the task in the activity's lifecycleScope; for a URL not yet stored it adds one
        // home_nav row.
        activity.lifecycleScope.launch { ShowHomeNavDialogTask(activity, url, "Blog").invoke() }
        waitFor("the entry") { homeNavRows(activity, url) == 1 }

        // Adding it again offers to remove it; confirming removes it.
        activity.lifecycleScope.launch { ShowHomeNavDialogTask(activity, url, "Blog").invoke() }
        // The second call for the same URL finds the row and shows a remove dialog instead.
        waitFor("the remove dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.home_nav_remove_message)))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the entry to go") { homeNavRows(activity, url) == 0 }
    }

    private fun homeNavRows(activity: BrowserActivity, url: String): Int {
        var count = 0
        // Counts on a joined worker thread and returns the count through the captured variable.
        thread {
            activity.siteListSyncer.dao.database.query("SELECT COUNT(*) FROM home_nav WHERE url = ?", arrayOf(url)).use { c ->
                c.moveToFirst(); count = c.getInt(0)
            }
        }.join()
        return count
    }

    companion object {
        const val NAV = "/conf/v1/nav_agent.js"
        const val NAV_IMG = "/conf/v1/nav_agent_img.js"
        /**
         * Two sites under one mode, Daily News then Weather, the order the tests assert; each md5
         * value is a key of the logo map.
         */
        const val NAV_JSON = """{
  "mode": [{"id": 1, "name": "Everyday", "display": "1", "sort": 1}],
  "website": [
    {"modeId": 1, "name": "Daily News", "domain": "https://news.example/", "logo": "img/news.png", "md5": "md5news", "style": "1", "isOpen": 0, "sort": 1},
    {"modeId": 1, "name": "Weather", "domain": "https://weather.example/", "logo": "img/weather.png", "md5": "md5weather", "style": "2", "isOpen": 0, "sort": 2}
  ]
}"""
    }
}
