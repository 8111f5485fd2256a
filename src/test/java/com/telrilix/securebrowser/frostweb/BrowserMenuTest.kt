/*
 * Each test opens the browser on a page served by BrowserEngine, opens the bottom menu and taps
 * one entry. It then checks the WebView's settings, its shadow's reload counter, the engine calls
 * noted by BrowserEngine.record, toasts and the activities started. start resets shared tab state,
 * points NetClient at a StandInBackend, creates the engine and loads /fruit, so every test begins
 * with one tab showing a loaded page. stop shuts down both servers. The menu helper turns to the
 * menu's second page only when the label is missing from the first.
 */
package com.telrilix.securebrowser.frostweb

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.binding.MainBinding
import app.misc.AppSettings
import app.net.NetClient
import com.litao.slider.NiftySlider
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.io.File
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.robolectric.shadows.ShadowToast
import app.database.queries.ParamQueryMapper
import androidx.room.util.performSuspending
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/** The bottom menu's entries on a page served by the local server. */
@RunWith(RobolectricTestRunner::class)
class BrowserMenuTest {
    private val backend = StandInBackend()
    private lateinit var engine: BrowserEngine
    private lateinit var controller: ActivityController<BrowserActivity>
    private lateinit var activity: BrowserActivity
    private lateinit var page: WebView

    @Before
    fun start() {
        BrowserEngine.resetTabs()
        backend.start()
        NetClient.host = backend.url
        engine = BrowserEngine()
        // setup() resumes the activity, and the short idle lets its startup work run before the
        // first page is opened.
        controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        Screens.idle(300)
        activity = controller.get()
        engine.open(activity, "${engine.site}/fruit")
        // Kept so the assertions read the same WebView that showed /fruit.
        page = engine.tab().webView
    }

    @After
    fun stop() {
        engine.stop()
        backend.stop()
    }

    /** Opens the menu from the bottom bar and taps [label], turning to the second page when it is there. */
    private fun menu(label: String) {
        activity.bottomBrowserBinding.menuIcon.performClick()
        Screens.idle(100)
        // Screens.find returns null when the label is not on the visible page. setCurrentItem
        // without animation shows page 1 at once.
        if (Screens.find(activity, label) == null) {
            activity.findViewById<ViewPager2>(R.id.menu_pager).setCurrentItem(1, false)
            Screens.idle(100)
        }
        Screens.click(activity, label)
        Screens.idle(100)
    }

    @Test
    fun refreshReloadsThePageAndClosesTheMenu() {
        menu("Refresh")
        // The entry reloads exactly once and closes the menu, so its label is gone afterwards.
        assertEquals(1, shadowOf(page).reloadInvocations)
        assertNull(Screens.find(activity, "Refresh"))
    }

    @Test
    fun textSizeIsAppliedToThePageAndKeptForNewTabs() {
        menu("Text size")
        // Setting the slider value runs its listener: 150 goes to the page's textZoom and to the
        // stored setting at once.
        activity.findViewById<NiftySlider>(R.id.text_size_slider).setValue(150f)
        assertEquals(150, page.settings.textZoom)
        assertEquals(150, AppSettings.progressSize)
        // A new address followed by pause and resume loads another page. The stored zoom of 150
        // must carry over to the view shown afterwards.
        activity.onUrlRequested(0, "${engine.site}/more")
        controller.pause().resume()
        Screens.idle()
        assertEquals(150, engine.tab().webView.settings.textZoom)
    }

    @Test
    fun findInPageCountsMatchesAndSteps() {
        // The recorder must be in place before the menu opens, so the bar's findAllAsync is
        // captured.
        engine.record(page)
        menu("Find in page")
        val bar = (activity.binding as MainBinding).findInPageBar
        assertEquals(View.VISIBLE, bar.visibility)
        bar.findInput.setText("apple")
        assertTrue(engine.calls.contains("findAllAsync" to listOf<Any?>("apple")))
        // The engine reports its matches to the page's find listener.
        val field = WebView::class.java.getDeclaredField("mFindListener").apply { isAccessible = true }
        (field.get(page) as WebView.FindListener).onFindResultReceived(1, 3, true)
        assertEquals("2/3", bar.findViewById<TextView>(R.id.result_count).text.toString())
        bar.findViewById<View>(R.id.btn_next).performClick()
        bar.findViewById<View>(R.id.btn_previous).performClick()
        // findNext(true) steps forward and findNext(false) steps back.
        assertTrue(engine.calls.contains("findNext" to listOf<Any?>(true)))
        assertTrue(engine.calls.contains("findNext" to listOf<Any?>(false)))
        bar.findViewById<View>(R.id.btn_close).performClick()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun noImagesModeTurnsImagesOffAndBackOn() {
        menu("No images")
        assertFalse(AppSettings.loadImages)
        assertFalse(page.settings.loadsImagesAutomatically)
        // Turning images off also reloads the page once. The second tap turns them on again.
        assertEquals(1, shadowOf(page).reloadInvocations)
        menu("No images")
        assertTrue(AppSettings.loadImages)
        assertTrue(page.settings.loadsImagesAutomatically)
    }

    @Test
    fun viewSourceOpensThePageSourceInANewTab() {
        menu("View source")
        // The original tab plus the new source tab make two, and the new tab's address is the
        // page's URL with the view-source: prefix.
        assertEquals(2, AndroidApplication.registeredItems.size)
        assertEquals("view-source:${engine.site}/fruit", engine.url())
    }

    @Test
    fun savePageKeepsAWebArchiveAndPrintMakesAPdf() {
        // saveWebArchive gets a path (argument 0) and a callback (argument 2). The answer writes a
        // small file there and calls back with the path, and returns Unit so the real provider is
        // never asked. createPrintDocumentAdapter gets an adapter that does nothing.
        engine.record(page) { name, args ->
            when (name) {
                "saveWebArchive" -> {
                    File(args[0] as String).writeText("MIME-Version: 1.0")
                    @Suppress("UNCHECKED_CAST")
                    (args[2] as ValueCallback<String>).onReceiveValue(args[0] as String)
                    Unit
                }
                "createPrintDocumentAdapter" -> object : PrintDocumentAdapter() {
                    override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) {}
                    override fun onWrite(a: Array<out PageRange>?, b: ParcelFileDescriptor?, c: CancellationSignal?, d: WriteResultCallback?) {}
                }
                else -> null
            }
        }
        menu("Save page")
        Screens.click(activity, "Save for offline reading")
        Screens.idle(100)
        // single also checks that the page was saved exactly once. The saved path must end in
        // .mhtml and exist.
        val saved = engine.calls.single { it.first == "saveWebArchive" }.second[0] as String
        assertTrue(saved, saved.endsWith(".mhtml") && File(saved).exists())
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("saved for offline reading"))

        menu("Save page")
        Screens.click(activity, "Print to PDF")
        // The first argument of createPrintDocumentAdapter is the document name, which must end in
        // .pdf.
        val pdf = engine.calls.single { it.first == "createPrintDocumentAdapter" }.second[0] as String
        assertTrue(pdf, pdf.endsWith(".pdf"))

        // The download manager lists the saved page among the offline pages.
        menu("Downloads")
        // The Downloads entry started DownloadListActivity. Building it from that same intent
        // keeps any extras it was given.
        val list = Robolectric.buildActivity(DownloadListActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        Screens.click(list, "Offline pages")
        Screens.waitFor("the saved page listed offline") { Screens.find(list, File(saved).name) != null }
    }

    /** The home-navigation entry of [url] as the app's own query finds it (read off the main thread). */
    private fun homeNav(url: String): Any? {
        // The query runs on another thread because Room rejects queries on the main thread. join
        // waits for it, so found is set before it is returned.
        var found: Any? = null
        thread {
            found = runBlocking { performSuspending(activity.searchStateViewModel.dao.database, true, false, ParamQueryMapper(url, 9)) }
        }.join()
        return found
    }

    /**
     * Polls up to 100 times, idling and sleeping 20 ms each, so about 4 s at most. It returns
     * quietly on timeout, and the assertion after it reports the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) { if (check()) return; Screens.idle(20); Thread.sleep(20) }
    }

    @Test
    fun addToHomeKeepsThePageOnTheHomePageAndTappingAgainRemovesIt() {
        val url = "${engine.site}/fruit"
        menu("Add to home")
        waitFor { homeNav(url) != null }
        assertTrue(homeNav(url) != null)
        menu("Add to home")
        // The second tap asks before removing. Button -1 is DialogInterface.BUTTON_POSITIVE.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(-1).performClick()
        waitFor { homeNav(url) == null }
        assertNull(homeNav(url))
    }

    @Test
    fun adBlockEntryTurnsBlockingOffAndOnAndReloads() {
        // Starting with blocking on makes the first tap turn it off. The app setting and the
        // adblock storage must change together.
        AppSettings.adblockEnabled = true
        menu("Ad block")
        assertFalse(AppSettings.adblockEnabled)
        assertFalse(AdblockHelper.get().storage.load()!!.isAdblockEnabled)
        assertEquals("Ad blocking is off", ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(page).reloadInvocations)
        menu("Ad block")
        assertTrue(AppSettings.adblockEnabled)
        assertEquals("Ad blocking is on", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun entriesOpenHistoryBookmarksDownloadsAndProxySettings() {
        // The shadow application queues the intents of started activities. nextStartedActivity
        // takes them in order, so each entry's intent is read exactly once.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        menu("History")
        var next = app.nextStartedActivity
        assertEquals(FrameLayoutActivity::class.java.name, next.component!!.className)
        println("history params: " + next.extras!!.get("fragment_params"))
        menu("Bookmarks")
        next = app.nextStartedActivity
        assertEquals(FrameLayoutActivity::class.java.name, next.component!!.className)
        menu("Downloads")
        assertEquals(DownloadListActivity::class.java.name, app.nextStartedActivity.component!!.className)
        menu("Proxy settings")
        next = app.nextStartedActivity
        assertEquals(ProxysVpnActivity::class.java.name, next.component!!.className)
        // The proxy screen opens on its areas; its second tab holds the proxy settings.
        val proxies = Robolectric.buildActivity(ProxysVpnActivity::class.java, next).setup().get()
        Screens.click(proxies, "Proxies")
        assertTrue(Screens.find(proxies, proxies.getString(R.string.select_release)) != null)
    }
}
