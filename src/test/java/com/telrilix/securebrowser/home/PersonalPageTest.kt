/*
 * Checks the personal page that the browser's home bar opens. Rows written straight into the Room
 * tables appear as its bookmark, history and download counts, and its History entry starts the
 * fragment host for HistoryFragment. sql() runs raw statements on a worker, and setUp empties four
 * tables so every count starts from zero. The test builds BrowserActivity against a
 * StandInBackend, captures the intent that the avatar click records, and builds
 * HomePersonalActivity from it.
 */
package com.telrilix.securebrowser.home

import app.browser.home.AbstractBrowserHome
import app.misc.AppPrefs
import app.net.NetClient
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.BrowserEngine
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.HomePersonalActivity
import org.example.backend.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The personal page (from the home bar's avatar): the counts of bookmarks, history and downloads, and its entries. */
@RunWith(RobolectricTestRunner::class)
class PersonalPageTest {

    /**
     * Room rejects database work on the main thread, so the statements run on a new thread, and
     * join() makes them finish before the test goes on.
     */
    private fun sql(vararg statements: String) = thread {
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase
        statements.forEach { db.execSQL(it) }
    }.join()

    @Before
    fun setUp() {
        AppPrefs.isPrivacyAccepted = true
        sql("DELETE FROM visit_history", "DELETE FROM book_mark", "DELETE FROM downloads", "DELETE FROM offlinepage")
    }

    @Test
    fun countsShowAndTheHistoryEntryOpensTheHistory() {
        // Two history rows and one bookmark give the expected counts of 2 and 1; downloads stays
        // at 0 because setUp emptied that table.
        sql(
            "INSERT INTO visit_history (url, title, topleveldomain, date, visit_type) VALUES ('https://a.example/', 'A', 'a.example', 1, 0)",
            "INSERT INTO visit_history (url, title, topleveldomain, date, visit_type) VALUES ('https://b.example/', 'B', 'b.example', 2, 0)",
            "INSERT INTO book_mark (categoryId, url, title, icon, date) VALUES (NULL, 'https://c.example/', 'C', '', 3)"
        )
        // The home bar's avatar opens the personal page.
        val backend = StandInBackend()
        // start() returns the backend's address, and NetClient.host is pointed at it for the
        // browser's start-up below; the backend is stopped once the avatar's intent is captured.
        NetClient.host = backend.start()
        // resetTabs is a static call, so without it tabs from another test would carry into this
        // browser.
        BrowserEngine.resetTabs()
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        BrowserEngine().apply { finishLoad(); stop() }
        browser.topHomepageBinding.engine.performClick()
        // Under Robolectric a click that starts an activity only records the intent, and nothing
        // is launched, so the test builds the next activity from it.
        val intent = shadowOf(browser).nextStartedActivity
        backend.stop()
        assertEquals(HomePersonalActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomePersonalActivity::class.java, intent).setup().get()
        // Gives the counts time to arrive: each of the 100 rounds runs up to 50 ms of looper work,
        // and sleeps 20 ms only while history has not yet reached 2.
        repeat(100) {
            Screens.idle(50)
            if (activity.binding.historyCountText.text == "2") return@repeat
            Thread.sleep(20)
        }
        assertEquals("1", activity.binding.favoriteCountText.text.toString())
        assertEquals("2", activity.binding.historyCountText.text.toString())
        assertEquals("0", activity.binding.downloadCountText.text.toString())

        // A finger on the History entry.
        var view: android.view.View? = Screens.find(activity, activity.getString(R.string.personal_history))
        // Climbs from the entry's label to the nearest clickable ancestor, which is the row
        // carrying the listener.
        while (view != null && !view.isClickable) view = view.parent as? android.view.View
        view!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FrameLayoutActivity::class.java.name, next.component!!.className)
        // FrameLayoutActivity hosts whatever fragment the FragmentParams extra names, with its
        // title; the extra is read with the older untyped getParcelableExtra, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val params = next.getParcelableExtra<FragmentParams>("fragment_params")!!
        assertEquals("HistoryFragment", params.getFragmentType())
        // The title handed on is the current tab's page title, read through AbstractBrowserHome.
        assertEquals(AbstractBrowserHome.currentTab().pageTitle, params.getParamTitle())
    }
}
