/*
 * Checks ad blocking end to end under Robolectric. A local HTTP server serves a one-rule filter
 * list and empty pages, the shared filter engine subscribes to that list, and the browser tab's
 * web client is asked directly whether each request is intercepted. setUp resets the process-wide
 * engine, stored settings and subscriptions before every test, so the tests do not depend on each
 * other's order, and tearDown stops the server. Small helpers drive the latest alert dialog and
 * open settings screens inside FrameLayoutActivity by fragment type name. A counter of list
 * downloads shows when the browser or the lists screen fetches the filter list again.
 */
package com.telrilix.securebrowser.adblock

import com.telrilix.securebrowser.frostweb.BrowserEngine.Companion.request
import com.telrilix.securebrowser.Screens.waitFor
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import java.net.InetSocketAddress
import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowToast

/** Ad blocking: filter lists served by a local server, the web client asking the engine, the allowlist and the lists screen. */
@RunWith(RobolectricTestRunner::class)
class AdBlockTest {

    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default. base
     * and listUrl are getters, so they always read the port of this instance's server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val listUrl get() = "$base/filters.txt"

    private lateinit var engine: FilterEngine
    /**
     * Counts only requests for /filters.txt. The handler runs on the server's thread while the
     * test reads the count on its own thread, so the counter is atomic.
     */
    private val listFetches = java.util.concurrent.atomic.AtomicInteger()

    @Before
    fun setUp() {
        // One context answers every path. /filters.txt gets a list whose only rule is /ads/ and
        // whose "! Title:" line is the name the lists screen shows ("Local test list"). Any other
        // path, including /fresh.txt, gets an empty page.
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/filters.txt") listFetches.incrementAndGet()
            val body = when (exchange.requestURI.path) {
                "/filters.txt" -> "[Adblock Plus 2.0]\n! Title: Local test list\n/ads/\n"
                else -> "<html></html>"
            }.toByteArray()
            // The declared length equals the body size exactly, and closing the body stream
            // through use ends the exchange.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The engine and its stored settings are process-wide: start each test with ad blocking on, no lists and no
        // allowlisted sites.
        val helper = AdblockHelper.get()
        val adblock = helper.provider.engine
        adblock.setEnabled(true)
        adblock.initAllowlistedDomains(emptyList())
        val settings = AdblockSettingsStorage.getDefaultSettings(RuntimeEnvironment.getApplication())
        settings.setAdblockEnabled(true)
        settings.allowlistedDomains.clear()
        helper.storage.save(settings)
        // Kept so the tests can subscribe, unsubscribe and read filter counts on the same engine
        // the browser asks.
        engine = adblock.filterEngine
        // Removes every subscription left by an earlier test.
        // aFilterListIsAddedByUrlAndUnsubscribed relies on this when it expects exactly one listed
        // URL.
        engine.listedSubscriptions.forEach { engine.removeSubscription(it) }
    }

    @After
    fun tearDown() = server.stop(0)


    /**
     * The cast throws if no dialog has been shown yet or if the latest one is not an AppCompat
     * AlertDialog.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idling the main looper after the tap lets the dialog's action run before the next assertion.
     */
    private fun confirmLatest() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
    }

    /**
     * Clicks the row at position in the latest dialog's list; a null view is enough for the list's
     * item-click listener.
     */
    private fun pickFromLatest(position: Int) {
        latest().listView.performItemClick(null, position, position.toLong())
        Screens.idle()
    }

    /**
     * setup() takes the activity through create, start and resume, so the fragment named by type
     * is on screen when this returns.
     */
    private fun open(type: String): FrameLayoutActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FrameLayoutActivity::class.java)
            .putExtra("fragment_params", FragmentParams(type))
        return Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get()
    }

    @Test
    fun aListedRuleBlocksTheAdRequestUnlessThePageIsAllowlistedOrBlockingIsOff() {
        val freshUrl = "$base/fresh.txt"
        engine.addSubscription(engine.getSubscription(freshUrl))
        engine.addSubscription(engine.getSubscription(listUrl))
        // A positive filter count shows the first download has been fetched and parsed.
        // listFetches stands at 1 from here.
        waitFor("the filter list") { engine.getSubscription(listUrl).filterCount > 0 }

        // listUrl is marked as never updated. freshUrl is marked as updated 23 hours ago: 23 ×
        // 3,600,000 = 82,800,000 ms, under the 86,400,000 ms of a day. Only listUrl should
        // therefore be fetched again when the browser starts.
        app.misc.AppSettings.setLastUpdated(0L, listUrl)
        val fresh = System.currentTimeMillis() - 23 * 3600_000L
        app.misc.AppSettings.setLastUpdated(fresh, freshUrl)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // The browser refreshes a list that was never updated (the daily refresh).
        waitFor("the daily refresh") { listFetches.get() == 2 && app.misc.AppSettings.getLong(0L, listUrl) > 0 }
        // A list refreshed 23 hours ago keeps its time, so it is refreshed once a day has passed.
        assertEquals(fresh, app.misc.AppSettings.getLong(0L, freshUrl))
        // The shadow of the first tab's WebView holds the client the browser installed, so
        // requests can be put to it without a real engine.
        val webView = BrowserActivity.tabFragmentsStore!![0].webView
        val client = shadowOf(webView).webViewClient
        // The page is on localhost while the ad is on 127.0.0.1. The allowlist entry "localhost"
        // therefore names the page's site and not the ad's host.
        val page = "http://localhost:${server.address.port}/page.html"
        val ad = "$base/ads/banner.js"
        assertNull(client.shouldInterceptRequest(webView, request(page, true)))
        val blocked = client.shouldInterceptRequest(webView, request(ad, false))
        assertNotNull(blocked)
        // A blocked request gets an empty response whose first read is end of stream. script.js
        // does not match /ads/ and goes through.
        assertEquals(-1, blocked!!.data.read())
        assertNull(client.shouldInterceptRequest(webView, request("$base/script.js", false)))

        // The page's site is added to the allowed websites: its ad requests go through.
        val allowlist = open("AdBlockWhiteListSettingFragment")
        // The far-right toolbar action opens the input dialog for a new allowed site.
        allowlist.findViewById<View>(R.id.farRightMenu).performClick()
        Screens.idle()
        // Nothing entered: the dialog only says what to enter.
        Screens.roots(allowlist).firstNotNullOf { it.findViewById<View>(R.id.kongzue_dialog_input_btn_ok) }.performClick()
        Screens.idle()
        assertEquals(allowlist.getString(R.string.pages_open_link_placeholder), ShadowToast.getTextOfLatestToast())
        Screens.roots(allowlist).firstNotNullOf { it.findViewById<EditText>(R.id.kongzue_dialog_input) }.setText("localhost")
        Screens.roots(allowlist).firstNotNullOf { it.findViewById<View>(R.id.kongzue_dialog_input_btn_ok) }.performClick()
        waitFor("the allowlist") { Screens.find(allowlist, "localhost") != null }
        Screens.idle()
        assertEquals(allowlist.getString(R.string.no_filter_match), ShadowToast.getTextOfLatestToast())
        // The main-frame request is sent first so the client knows which page the following ad
        // request belongs to. Its own result is not checked.
        client.shouldInterceptRequest(webView, request(page, true))
        assertNull(client.shouldInterceptRequest(webView, request(ad, false)))

        // Removing it again (with confirmation) blocks the ad again.
        Screens.click(allowlist, "localhost")
        confirmLatest()
        waitFor("the allowlist") { Screens.find(allowlist, "localhost") == null }
        assertNotNull(client.shouldInterceptRequest(webView, request(ad, false)))

        // The switch on the ad-block settings screen turns blocking off: nothing is blocked.
        val settings = open("AdBlockSettingFragment")
        // Takes the first toggle found in any window of the settings screen. The test expects it
        // to start checked because setUp turned blocking on.
        val switch = Screens.roots(settings).flatMap { Screens.views(it) }.filterIsInstance<CompoundButton>().first()
        assertTrue(switch.isChecked)
        switch.performClick()
        Screens.idle()
        // Turning the switch off is saved to the adblock settings storage as well as taking effect
        // at once in the client.
        assertFalse(AdblockHelper.get().storage.load()!!.isAdblockEnabled)
        assertNull(client.shouldInterceptRequest(webView, request(ad, false)))
        // Finishes the browser so its activity does not stay alive past this test.
        browser.finish()
    }

    @Test
    fun aFilterListIsAddedByUrlAndUnsubscribed() {
        val activity = open("AdBlockRuleListFragment")
        val toolbar = activity.findViewById<com.telrilix.securebrowser.widget.CustomToolbar>(R.id.toolbar)
        toolbar.secondaryAction.performClick()
        Screens.idle()
        // Entry 1 of the toolbar menu opens the address input, and entry 0 (used below) refreshes
        // all lists.
        pickFromLatest(1)
        Screens.idle()
        Screens.roots(activity).firstNotNullOf { it.findViewById<EditText>(R.id.input) }.setText(listUrl)
        Screens.roots(activity).firstNotNullOf { it.findViewById<View>(R.id.confirm) }.performClick()
        // The row's title comes from the downloaded list, so waiting for it also waits for the
        // download.
        waitFor("the new list on screen") { Screens.find(activity, "Local test list") != null }
        assertEquals(listOf(listUrl), engine.listedSubscriptions.map { it.url })

        // Adding the same address again only says so.
        toolbar.secondaryAction.performClick()
        Screens.idle()
        pickFromLatest(1)
        Screens.idle()
        Screens.roots(activity).firstNotNullOf { it.findViewById<EditText>(R.id.input) }.setText(listUrl)
        Screens.roots(activity).firstNotNullOf { it.findViewById<View>(R.id.confirm) }.performClick()
        // A duplicate address leaves the subscriptions unchanged; the check below confirms there
        // is still exactly one.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.blocked_count_placeholder) }
        assertEquals(1, engine.listedSubscriptions.size)

        // Refresh all: every listed list is fetched again.
        val fetches = listFetches.get()
        toolbar.secondaryAction.performClick()
        Screens.idle()
        pickFromLatest(0)
        waitFor("the list fetched again") { listFetches.get() > fetches }
        // Leaves time for the refresh to settle before the row is looked up and long-pressed.
        Screens.idle(4000)

        // Long press: unsubscribe, confirmed.
        val row = Screens.find(activity, "Local test list")!!
        var view: View = row
        // Walks up from the title text to the first long-clickable ancestor, which is the row
        // itself. The cast fails if the walk reaches the view root without finding one.
        while (!view.isLongClickable) view = view.parent as View
        view.performLongClick()
        Screens.idle()
        // The actions open in a popup window.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        val unsubscribe = windows.flatMap { Screens.views(it) }
            .last { it is TextView && it.text.toString() == activity.getString(R.string.action_unsubscribe) }
        var action: View = unsubscribe
        // Climbs to the ancestor that holds the click listener, because the label TextView itself
        // may not have one.
        while (!action.hasOnClickListeners()) action = action.parent as View
        action.performClick()
        Screens.idle()
        confirmLatest()
        waitFor("the list removed") { engine.listedSubscriptions.isEmpty() }
    }
}
