/*
 * Checks the visit history under Robolectric. Pages are fed to the tab WebView's client as
 * finished loads, stored in visit_history, and read back either straight from the database or from
 * HistoryFragment's view state. setUp marks privacy and setup as done, clears historyJson, starts
 * the backend, creates the HTTP client, points NetClient at the backend and empties visit_history
 * on a joined worker thread. visit must come before openHistory and waits until every distinct URL
 * is stored. The tests then drive search, the row menu and deletion through the fragment and the
 * dialogs it shows.
 */
package com.telrilix.securebrowser.history

import com.telrilix.securebrowser.Screens.waitFor
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.misc.AppPrefs
import app.net.NetClient
import app.settings.HistoryFragment
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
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

/** The visit history: pages recorded as the browser loads them, and the history screen over them. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * JUnit makes a new instance per test, so each test starts its own backend.
     */
    private val backend = StandInBackend()

    @Before
    fun setUp() {
        AppPrefs.isPrivacyAccepted = true
        AppPrefs.setupDone = true
        AppPrefs.historyJson = ""
        backend.start()
        // Reading value forces the lazily built client into existence before NetClient.host is
        // set.
        AndroidApplication.httpClientLazy.value
        NetClient.host = backend.url
        // The database is process-wide: each test starts with no visits.
        kotlin.concurrent.thread {
            // Runs on a worker thread that is joined, so the table is empty before any activity
            // starts.
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM visit_history")
        }.join()
    }

    @After
    fun tearDown() = backend.stop()


    /** The browser loads [pages] (url to title) one after another, as the engine reports them. */
    private fun visit(vararg pages: Pair<String, String>) {
        // Building the activity creates the first tab, which tabFragmentsStore index 0 reads next.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val tab = BrowserActivity.tabFragmentsStore!![0]
        val client = shadowOf(tab.webView).webViewClient
        for ((url, title) in pages) {
            // Each URL first enters the shadow WebView's history, then the client is told that
            // page finished loading.
            shadowOf(tab.webView).pushEntryToHistory(url)
            client.onPageFinished(tab.webView, url)
            Screens.idle(50)
            // The short sleep spaces the visits in time; the newest-first order checked later
            // comes from the date column.
            Thread.sleep(30)
        }
        // Counts distinct URLs because a revisit does not add a row: one, two, one gives two rows,
        // so the wait is for two.
        waitFor("the visits to be stored") { rows(browser).size >= pages.map { it.first }.distinct().size }
    }

    /**
     * Returns the stored URLs newest first, for example [one, two] after visiting one, two, one.
     */
    private fun rows(activity: android.app.Activity): List<String> {
        var urls = emptyList<String>()
        // The query runs on a joined worker thread and hands its result out through the captured
        // urls variable.
        kotlin.concurrent.thread {
            (activity as BrowserActivity).searchViewModel.historyDao.database
                .query("SELECT url FROM visit_history ORDER BY date DESC", null).use { c ->
                    urls = generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
                }
        }.join()
        return urls
    }

    private fun openHistory(): Pair<FrameLayoutActivity, HistoryFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), FrameLayoutActivity::class.java)
            .putExtra("fragment_params", FragmentParams.createWithType("HistoryFragment"))
        val activity = Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get()
        // single() fails if the screen holds no HistoryFragment or more than one.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        return activity to fragment
    }

    private fun shownUrls(fragment: HistoryFragment): List<String> =
        fragment.viewState.items.filterIsInstance<VisitHistoryEntity>().filter { it.dateTitle.isEmpty() }.map { it.url }

    @Test
    fun visitedPagesAppearNewestFirst() {
        // one, two, one: the revisit makes one the newest, so two rows come back with one first.
        visit("https://one.example/" to "One", "https://two.example/" to "Two", "https://one.example/" to "One")
        val (_, fragment) = openHistory()
        waitFor("the history rows") { shownUrls(fragment).size == 2 }
        // Visiting a page again moves it to the top.
        assertEquals(listOf("https://one.example/", "https://two.example/"), shownUrls(fragment))
    }

    @Test
    fun incognitoTabsRecordNothing() {
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val tab = BrowserActivity.tabFragmentsStore!![0]
        // Set before any page finishes, so the load below happens in incognito mode.
        tab.tab.isIncognitoMode = true
        shadowOf(tab.webView).webViewClient.onPageFinished(tab.webView, "https://secret.example/")
        // Nothing can be waited on for a visit that should never appear, so idling and sleeping
        // give any recording time to happen before the check.
        Screens.idle(200)
        Thread.sleep(200)
        Screens.idle(200)
        assertTrue(rows(browser).isEmpty())
    }

    @Test
    fun searchNarrowsTheList() {
        visit("https://wiki.example/cats" to "Cats", "https://news.example/" to "News")
        val (_, fragment) = openHistory()
        waitFor("the history rows") { shownUrls(fragment).size == 2 }
        // Typing runs the search, and "wiki" keeps only the cats URL.
        fragment.binding.etSearch.setText("wiki")
        waitFor("the search result") { shownUrls(fragment) == listOf("https://wiki.example/cats") }
        // Clearing the field brings back both rows.
        fragment.binding.clear.performClick()
        waitFor("the full list again") { shownUrls(fragment).size == 2 }
    }

    @Test
    fun aRowsMenuOpensItsPageInTheBrowser() {
        visit("https://wiki.example/cats" to "Cats")
        val (activity, fragment) = openHistory()
        waitFor("the history row") { shownUrls(fragment).size == 1 }
        val list = fragment.binding.recyclerView
        // Climbs from the URL text to the RecyclerView's direct child, the row itself, and
        // long-presses it.
        Screens.views(list).first { it.id == R.id.history_url }.let { text ->
            generateSequence(text) { it.parent as? android.view.View }.first { it.parent === list }
        }.performLongClick()
        waitFor("the row menu") { Screens.popupTexts(activity).isNotEmpty() }
        // The menu's entries and their order are checked exactly.
        assertEquals(listOf("Copy link", "Add to bookmarks", "Open", "Delete", "Cancel"), Screens.popupTexts(activity).map { it.text.toString() })
        Screens.tapPopup(activity, "Open")
        // Open passes the URL through BrowserActivity's static pendingUrl2Static and finishes the
        // history screen.
        assertEquals("https://wiki.example/cats", BrowserActivity.pendingUrl2Static)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteOneRowAndClearAll() {
        visit("https://a.example/" to "A", "https://b.example/" to "B", "https://c.example/" to "C")
        val (activity, fragment) = openHistory()
        waitFor("the history rows") { shownUrls(fragment).size == 3 }

        // The row menu's Delete, confirmed, removes that row only.
        val row = fragment.viewState.items.filterIsInstance<VisitHistoryEntity>().first { it.url == "https://b.example/" }
        // Calls the row menu's handler directly for row b, which shows a delete confirmation.
        fragment.onMenuItemClick(row, fragment.searchLazy.value)
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With b gone, c and a remain, newest first.
        waitFor("the row to go") { shownUrls(fragment) == listOf("https://c.example/", "https://a.example/") }

        // Delete all (the bottom bar's delete) with its confirm empties the history.
        fragment.binding.layoutStart.performClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("an empty history") { shownUrls(fragment).isEmpty() }
        // This checks only that the delete-history string resource is not empty.
        assertTrue(activity.getString(R.string.dialog_delete_history).isNotEmpty())
    }
}
