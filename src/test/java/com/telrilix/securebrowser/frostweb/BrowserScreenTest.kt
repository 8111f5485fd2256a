/*
 * Drives BrowserActivity as a user would, through the search screen, the back key, the tab
 * switcher, long-press menus and the page callbacks, with BrowserEngine playing the web engine.
 * The shadow WebView loads nothing, so tests call engine.finishLoad or engine.open after each
 * navigation to deliver the page's events. Each test launches its own activity. Before that, start
 * has reset shared tab state, pointed NetClient at a StandInBackend and pointed search suggestions
 * at the page server through a system property that stop clears. Assertions read the shared tab
 * list in AndroidApplication.registeredItems, the tab badge, the WebView's address and the bars'
 * views.
 */
package com.telrilix.securebrowser.frostweb

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.content.ClipboardManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MainBinding
import app.browser.home.AbstractBrowserHome
import app.net.NetClient
import app.search.suggest.SearchEngine
import app.search.suggest.SearchFragment
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.io.File
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast

/** The browser screen as a user drives it, with pages from a local server. */
@RunWith(RobolectricTestRunner::class)
class BrowserScreenTest {
    private val backend = StandInBackend()
    private lateinit var engine: BrowserEngine
    private lateinit var controller: ActivityController<BrowserActivity>
    /**
     * The asset page that new tabs and the home button load.
     */
    private val home = "file:///android_asset/index.html"

    @Before
    fun start() {
        BrowserEngine.resetTabs()
        backend.start()
        NetClient.host = backend.url
        engine = BrowserEngine()
        // Search suggestions go to the local page server. The property is cleared in stop so later
        // test classes do not see it.
        System.setProperty(SearchEngine.SUGGEST_HOST_PROPERTY, engine.site)
    }

    @After
    fun stop() {
        System.clearProperty(SearchEngine.SUGGEST_HOST_PROPERTY)
        engine.stop()
        backend.stop()
    }

    private fun launch(): BrowserActivity {
        // controller is set here, and the type and search helpers use it, so launch must be called
        // first.
        controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        Screens.idle(300)
        return controller.get()
    }

    /** What the search screen does with typed text: hands it to the browser, which loads it on return. */
    private fun type(activity: BrowserActivity, text: String, mode: Int = 1) {
        // Mode 0 opens the text in a new tab, as the tab-count tests show; the default mode 1
        // loads it in the current tab.
        activity.onUrlRequested(mode, text)
        // Pausing and resuming stands in for coming back from the search screen, which is when the
        // browser loads the requested text.
        controller.pause().resume()
        Screens.idle()
    }

    /** Taps the address bar (the search bar on the home page), types [text] into the search screen and taps Go or Search. */
    private fun search(activity: BrowserActivity, text: String) {
        val top = (activity.binding as MainBinding).topFlipper
        (if (top.displayedChild == 0) activity.topHomepageBinding.searchField else activity.topBrowserBinding.urlField).performClick()
        val screen = Robolectric.buildActivity(FrameLayoutActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val box = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().binding!!
        box.searchText.setText(text)
        Screens.idle(100)
        (if (box.go.isShown) box.go else box.search).performClick()
        controller.pause().resume()
        Screens.idle()
    }

    /** Opens the tab switcher from the bottom bar. */
    private fun switcher(activity: BrowserActivity) {
        activity.findViewById<View>(R.id.rl_tabs).performClick()
        Screens.idle(100)
    }

    /**
     * The resource id the icon's drawable was made from, compared against the reload and stop
     * mipmaps.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    private fun back(activity: BrowserActivity) {
        // Calls onKeyDown directly, so the activity's own back handling runs without a dispatched
        // key event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Screens.idle()
    }

    private fun tabCount(activity: BrowserActivity) = activity.bottomBrowserBinding.tabCount.text.toString()

    private fun confirm() {
        // The dialog may be an AppCompat or a framework AlertDialog, and -1 is the positive button
        // for both. Any other dialog, or none, is left alone.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(-1).performClick()
            is android.app.AlertDialog -> dialog.getButton(-1).performClick()
        }
        Screens.idle()
    }

    @Test
    fun typedAddressOrWordsLoadInTheCurrentTabWithProgress() {
        val activity = launch()
        val top = activity.topBrowserBinding
        search(activity, "127.0.0.1:${engine.server.address.port}/news")
        assertEquals("${engine.site}/news", engine.url())
        assertEquals("${engine.site}/news", top.urlField.text.toString())
        // While loading: progress shown, reload has turned into stop; web mode is on screen.
        assertEquals(View.VISIBLE, top.progressBar.visibility)
        assertEquals(R.mipmap.ic_web_stop, icon(top.reloadButton))
        assertEquals(1, (activity.binding as MainBinding).topFlipper.displayedChild)
        engine.finishLoad()
        // INVISIBLE, not GONE, once the load finishes.
        assertEquals(View.INVISIBLE, top.progressBar.visibility)
        assertEquals(R.mipmap.ic_web_refresh, icon(top.reloadButton))
        assertEquals("${engine.site}/news", AbstractBrowserHome.currentTab().pageUrl)

        type(activity, "red apples")
        // Words become a search address, with the space encoded as %20.
        assertTrue(engine.url()!!, engine.url()!!.startsWith("http") && engine.url()!!.contains("red%20apples"))
        // Stop while loading keeps the tab on the page reached so far.
        top.reloadButton.performClick()
        assertEquals(R.mipmap.ic_web_refresh, icon(top.reloadButton))
        // A bare host typed into the tab gets http://.
        engine.tab().loadUrl("pages.example")
        assertEquals("http://pages.example", engine.url())
    }

    @Test
    fun anAddressTypedOnTheHomePageShowsTheBrowserBarsAsItStartsLoading() {
        val activity = launch()
        val main = activity.binding as MainBinding
        // Loads the home asset. It is not http, so nothing is fetched and the home bars stay.
        engine.finishLoad()
        assertEquals(0, main.topFlipper.displayedChild)
        assertEquals(View.VISIBLE, main.subActivityWindow.mainLayout.visibility)
        // The home search field opens the search screen; the address typed there opens.
        search(activity, "${engine.site}/news")
        assertEquals("${engine.site}/news", engine.url())
        // Still loading: the browser bars with the progress, the home grid gone.
        assertEquals(1, main.topFlipper.displayedChild)
        assertEquals(1, main.bottomFlipper.displayedChild)
        assertEquals(View.VISIBLE, activity.topBrowserBinding.progressBar.visibility)
        assertEquals(View.GONE, main.subActivityWindow.mainLayout.visibility)
    }

    @Test
    fun aFailedPageShowsTheErrorPageAndReloadTriesTheFailedAddress() {
        val activity = launch()
        // Nothing answers on port 1 here, so the fetch in finishLoad fails and the browser moves
        // to its error page.
        type(activity, "http://127.0.0.1:1/gone")
        engine.finishLoad()
        assertEquals("file:///android_asset/error.html", engine.url())
        // The second finishLoad loads the error page itself. Reload then goes back to the failed
        // address, not to the error page.
        engine.finishLoad()
        activity.topBrowserBinding.reloadButton.performClick()
        assertEquals("http://127.0.0.1:1/gone", engine.url())
    }

    @Test
    fun backForwardAndHome() {
        val activity = launch()
        val bar = activity.bottomBrowserBinding
        engine.open(activity, "${engine.site}/a")
        engine.open(activity, "${engine.site}/b")
        // After /a and /b only back is possible. Going back to /a adds no history entry, because
        // finishLoad sees /a is already the current one, and forward becomes enabled.
        assertTrue(bar.backButton.isEnabled)
        assertFalse(bar.forwardButton.isEnabled)
        bar.backButton.performClick()
        assertEquals("${engine.site}/a", engine.url())
        engine.finishLoad()
        assertTrue(bar.forwardButton.isEnabled)
        bar.forwardButton.performClick()
        assertEquals("${engine.site}/b", engine.url())
        engine.finishLoad()
        activity.findViewById<View>(R.id.iv_home).performClick()
        Screens.idle()
        assertEquals(home, engine.url())
        engine.finishLoad()
        assertEquals(0, (activity.binding as MainBinding).topFlipper.displayedChild)
    }

    @Test
    fun backTwiceOnTheHomePageLeavesTheApp() {
        val activity = launch()
        engine.finishLoad()
        back(activity)
        // The first back on the home page only warns, and the second moves the task to the back.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(activity).isTaskMovedToBack)
        back(activity)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun aRestoredTabGoesBackThroughItsSavedPages() {
        launch()
        engine.open(controller.get(), "${engine.site}/a")
        engine.open(controller.get(), "${engine.site}/b")
        // Destroying the activity saves the tabs. The next launch restores one tab on /b along
        // with its history, so back reaches /a.
        controller.pause().stop().destroy()

        val again = launch()
        assertEquals(1, AndroidApplication.registeredItems.size)
        assertEquals("${engine.site}/b", engine.url())
        engine.finishLoad()
        back(again)
        assertEquals("${engine.site}/a", engine.url())
    }

    @Test
    fun aRestoredTabWithoutItsViewOpensFromTheSwitcher() {
        launch()
        engine.open(controller.get(), "${engine.site}/a")
        switcher(controller.get())
        controller.get().findViewById<View>(R.id.iv_add_tab).performClick()
        Screens.idle()
        search(controller.get(), "${engine.site}/b")
        engine.finishLoad()
        controller.pause().stop().destroy()

        // A cold start makes the view of the current tab (b) only; a is picked in the switcher.
        val again = launch()
        switcher(again)
        // The switcher lists the newest tab first, so after the restart position 1 is /a.
        again.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.idle()
        assertEquals("${engine.site}/a", engine.url())
        engine.finishLoad()
        switcher(again)
        again.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.idle()
        assertEquals("${engine.site}/b", engine.url())
        // Both restored tabs remain after switching between them.
        assertEquals("2", tabCount(again))
    }

    @Test
    fun aLinkOpeningAWindowLoadsInANewTabThatBackCloses() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        val view = engine.tab().webView
        // The browser puts the new window's WebView into the transport. The message targets the
        // main looper so the engine's side can be sent from there.
        val transport = view.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()))
        message.obj = transport
        // The arguments are not a dialog, started by a user gesture, and the message carrying the
        // transport.
        shadowOf(view as WebView).webChromeClient.onCreateWindow(view, false, true, message)
        Screens.idle()
        assertEquals("2", tabCount(activity))
        // The engine asks the new window's view to open the link; the new tab loads it.
        val window = transport.webView
        // The link is offered to the new window's own client, which loads it in the new tab.
        shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, BrowserEngine.request("${engine.site}/linked"))
        Screens.idle()
        assertEquals("${engine.site}/linked", engine.url())
        engine.finishLoad()

        // Back on the new tab closes it instead of navigating. One tab is left, showing /a.
        activity.onBackPressed()
        Screens.idle()
        assertEquals(1, AndroidApplication.registeredItems.size)
        assertEquals("1", tabCount(activity))
        assertEquals("${engine.site}/a", engine.url())
    }

    @Test
    fun theTabSwitcherAddsSelectsClosesAndClearsTabs() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        activity.findViewById<View>(R.id.rl_tabs).performClick()
        Screens.idle()
        activity.findViewById<View>(R.id.iv_add_tab).performClick()
        Screens.idle()
        // A tab added from the switcher opens on the home page.
        assertEquals(home, engine.url())
        assertEquals("2", tabCount(activity))

        // The switcher lists both tabs, the new one first; tapping the other brings it back.
        activity.findViewById<View>(R.id.rl_tabs).performClick()
        Screens.idle(100)
        val list = activity.findViewById<RecyclerView>(R.id.rv_tabs)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the older tab, /a, because the newest is listed first.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.idle()
        assertEquals("${engine.site}/a", engine.url())

        // Closing a tab from the list.
        activity.findViewById<View>(R.id.rl_tabs).performClick()
        Screens.idle(100)
        activity.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.iv_tab_close).performClick()
        Screens.idle()
        assertEquals("1", tabCount(activity))

        // Clear all asks first, then leaves one home tab.
        activity.findViewById<View>(R.id.rl_tabs).performClick()
        Screens.idle(100)
        // Clear all only acts after confirm taps the positive button, and it leaves a single home
        // tab.
        activity.findViewById<View>(R.id.iv_clear_tabs).performClick()
        Screens.idle()
        confirm()
        assertEquals(1, AndroidApplication.registeredItems.size)
        assertEquals(home, engine.url())
    }

    @Test
    fun anIncognitoTabKeepsNoCookiesOrStorage() {
        val activity = launch()
        switcher(activity)
        // This switcher button opens an incognito tab, as the assertions that follow show.
        activity.findViewById<View>(R.id.iv_close_tabs_home).performClick()
        Screens.idle()
        assertEquals("2", tabCount(activity))
        assertTrue(AbstractBrowserHome.currentTab().isIncognitoMode)
        search(activity, "${engine.site}/private")
        assertEquals("${engine.site}/private", engine.url())
        val settings = engine.tab().webView.settings
        // In incognito, cookies are refused through the shared CookieManager and DOM storage and
        // databases are off. The mask view also marks the mode.
        assertFalse(CookieManager.getInstance().acceptCookie())
        assertFalse(settings.domStorageEnabled)
        assertFalse(settings.databaseEnabled)
        assertEquals(View.VISIBLE, (activity.binding as MainBinding).imgmask.visibility)
        // The choice was for one tab: the next is a normal one.
        switcher(activity)
        activity.findViewById<View>(R.id.iv_add_tab).performClick()
        Screens.idle()
        assertFalse(AbstractBrowserHome.currentTab().isIncognitoMode)
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    @Test
    fun theTabBadgeCountsTabsAndShowsASmileFrom99() {
        // 98 tabs are added before launch, so the badge shows "98". One more tab, opened with mode
        // 0, makes 99, and the badge then shows ":)".
        repeat(98) { AndroidApplication.registeredItems.add(BrowserTabItem()) }
        val activity = launch()
        assertEquals("98", tabCount(activity))
        type(activity, "${engine.site}/one-more", mode = 0)
        assertEquals(":)", tabCount(activity))
    }

    @Test
    fun aTabsLongPressMenuCopiesItsLinkAndKeepsOnlyIt() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        type(activity, "${engine.site}/b", mode = 0)
        engine.finishLoad()
        type(activity, "${engine.site}/c", mode = 0)
        engine.finishLoad()
        assertEquals("3", tabCount(activity))

        // The list shows the newest tab first: c, b, a. Long-press the middle one.
        fun longPress(position: Int, label: String) {
            activity.findViewById<View>(R.id.rl_tabs).performClick()
            Screens.idle(100)
            activity.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(position)!!
                .itemView.performLongClick()
            Screens.idle(100)
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
            val entries = Screens.views(popup).filterIsInstance<TextView>()
            println("tab menu: " + entries.map { it.text })
            entries.last { it.text.toString() == label }.performClick()
            Screens.idle()
        }
        longPress(1, "Copy link")
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("${engine.site}/b", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Above b is c, the tab on screen: b is left on screen, and a below it.
        longPress(1, "Close tabs above")
        assertEquals("2", tabCount(activity))
        assertEquals("${engine.site}/b", engine.url())
        // After c was closed, b is at position 0 and a below it. Closing the others leaves only b.
        longPress(0, "Close other tabs")
        assertEquals(1, AndroidApplication.registeredItems.size)
        assertEquals("1", tabCount(activity))
        assertEquals("${engine.site}/b", engine.url())
    }

    @Test
    fun pageDialogsAnswerWithTheButtonTapped() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        val view = engine.tab().webView
        val chrome = shadowOf(view as WebView).webChromeClient
        val answers = ArrayList<String>()
        // Records "ok" or "cancel" for each dialog, whichever way it was answered.
        val receiver = JsResult.ResultReceiver { answers.add(if (it.result) "ok" else "cancel") }

        chrome.onJsAlert(view, engine.url(), "Saved", JsResult(receiver))
        Screens.idle()
        assertNotNull(Screens.find(activity, "Saved"))
        Screens.click(activity, "OK")
        chrome.onJsConfirm(view, engine.url(), "Leave?", JsResult(receiver))
        Screens.idle()
        Screens.click(activity, "OK")
        assertEquals(listOf("ok", "ok"), answers)

        val prompt = JsPromptResult(receiver)
        chrome.onJsPrompt(view, engine.url(), "Name?", "Ann", prompt)
        Screens.idle()
        // The prompt's input is the last EditText across all windows. It starts with the default
        // value the page passed.
        val input = Screens.roots(activity).flatMap { Screens.views(it) }.filterIsInstance<android.widget.EditText>().last()
        assertEquals("Ann", input.text.toString())
        input.setText("Bob")
        Screens.click(activity, "OK")
        assertEquals("Bob", prompt.stringResult)
    }

    @Test
    fun theSecurityIconOpensTheSiteInfo() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        activity.topBrowserBinding.securityIcon.performClick()
        Screens.idle(100)
        println("site info: " + Screens.texts(activity))
        assertTrue(Screens.texts(activity).any { it.contains("${engine.site}/a") })
        Screens.click(activity, "Copy link")
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("${engine.site}/a", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theTabFaviconIsSavedWithTheTab() {
        val activity = launch()
        engine.open(activity, "${engine.site}/a")
        val view = engine.tab().webView
        // A 16 × 16 icon arrives for the page. It is expected as tabs/<uniqueId>.png under
        // filesDir, and the loop waits up to 50 × 40 ms, about 2 s, for the file.
        shadowOf(view as WebView).webChromeClient.onReceivedIcon(view, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))
        val file = File(activity.filesDir, "tabs/" + AbstractBrowserHome.currentTab().uniqueId + ".png")
        repeat(50) { if (!file.exists()) { Screens.idle(20); Thread.sleep(20) } }
        assertTrue(file.exists())
    }

    @Test
    fun backLeavesFullscreenVideoFirst() {
        val activity = launch()
        engine.open(activity, "${engine.site}/video")
        val view = engine.tab().webView
        var hidden = false
        val video = View(activity)
        // The video view is put on screen. Back must first call the custom view callback and
        // detach the video while the page stays where it was.
        shadowOf(view as WebView).webChromeClient.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertTrue(video.isShown)
        back(activity)
        assertTrue(hidden)
        assertNull(video.parent)
        assertEquals("${engine.site}/video", engine.url())
    }

    @Test
    fun aTabsLongPressMenuOpensAtTheFingerAmongManyTabs() {
        // Twelve extra tabs make a long list, so position 4 is not at the top of the screen.
        repeat(12) { AndroidApplication.registeredItems.add(BrowserTabItem()) }
        val activity = launch()
        switcher(activity)
        val row = activity.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(4)!!.itemView
        val at = IntArray(2).also { row.getLocationOnScreen(it) }
        val y = at[1] + 10
        // A touch 10 px inside the row's top-left corner gives the point the long press happened
        // at, before the long click itself.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10f, y.toFloat(), 0))
        row.performLongClick()
        Screens.idle(100)
        // The menu's entries span the pressed point, whatever the number of tabs.
        val tops = Screens.popupTexts(activity).map { IntArray(2).also { p -> it.getLocationOnScreen(p) }[1] to it.height }
        assertTrue("$y in $tops", tops.minOf { it.first } <= y && y <= tops.maxOf { it.first + it.second })
    }

}
