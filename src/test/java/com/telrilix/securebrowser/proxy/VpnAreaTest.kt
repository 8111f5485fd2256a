/*
 * Robolectric tests of the browser bar's VPN entry and the area choice. Each test starts with two
 * saved areas, Area 1 selected, the VPN off and the proxy inactive. The bar's button opens an area
 * dialog whose state row connects or disconnects. Starting a connection stores a config.json
 * naming the area and asks Android to start SocksProxyService. Because Robolectric only records
 * that request, tests build the service from the recorded intent and run it. The service's
 * connection count and BrowserEngine.proxyOverride then show whether pages opened by the test
 * engine go through the local proxy.
 */
package com.telrilix.securebrowser.proxy

import com.telrilix.securebrowser.Screens.waitFor
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.misc.AppPrefs
import app.util.AppProvider
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.BrowserEngine
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import org.example.vpn.SocksProxyService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The VPN entry of the browser bar: the cloud-area dialog of the saved area, connecting it through the VPN module. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProxyTest.ShadowWebViewFeature::class, ProxyTest.ShadowProxyController::class], instrumentedPackages = ["androidx.webkit"])
class VpnAreaTest {

    @Before
    fun setUp() {
        // The VPN client keeps the application it was made with: each test has its own.
        AppProvider::class.java.getDeclaredField("vpnClient").apply { isAccessible = true }.set(AppProvider, null)
        // Two areas with empty logos; the stored region picks Area 1 as the saved one.
        AppPrefs.areaListJson = """[{"name":"Area 1","processedLogo":""},{"name":"Area 2","processedLogo":""}]"""
        AppPrefs.region = "Area 1"
        AppPrefs.vpnEnabled = false
        AppPrefs.proxyActive = false
        // Running state, registered items and saved tabs left by earlier tests are cleared so each
        // browser starts fresh.
        AppPrefs.clearRunning()
        AndroidApplication.registeredItems.clear()
        AppPrefs.tabsJson = ""
    }

    @After
    fun tearDown() {
        // Disconnecting after every test keeps a proxy or service request from one test out of the
        // next.
        AppProvider.disconnect()
        AppPrefs.vpnEnabled = false
    }

    private fun statusRows(activity: BrowserActivity) =
        Screens.roots(activity).flatMap { Screens.views(it) }.filter { it.id == R.id.ll_status }

    /** Taps the row of area [name] in an area list (the row, not its label, takes the tap). */
    private fun pickArea(activity: android.app.Activity, name: String) {
        waitFor("the area list") { Screens.find(activity, name) != null }
        var row: android.view.View = Screens.find(activity, name)!!
        // The area's label is a child of the row, so the walk climbs to the ancestor with the
        // click listener.
        while (!row.hasOnClickListeners()) row = row.parent as android.view.View
        row.performClick()
    }


    @Test
    fun theVpnEntryShowsTheSavedAreaAndConnectsItAfterTheTip() {
        // The engine serves the pages opened later and records their user agent; it is stopped at
        // the end.
        val engine = BrowserEngine()
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(300)
        activity.findViewById<android.view.View>(R.id.btn_vpn).performClick()
        waitFor("the area dialog") { Screens.find(activity, "Area 1") != null }
        val state = Screens.roots(activity).firstNotNullOf { it.findViewById<TextView>(R.id.cloud_item_connect_type) }
        // Not connected, the state row shows the value of secondaryUrlLazy; once connected it
        // shows getHomeUrl(), as the later waits check.
        assertEquals(activity.secondaryUrlLazy.value, state.text.toString())

        // Tapping the state row: the VPN tip first, then the connection through the VPN module.
        Screens.roots(activity).firstNotNullOf { it.findViewById<android.view.View>(R.id.ll_status) }.performClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-1).performClick()
        Screens.idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val start: Intent = app.nextStartedService ?: error("the proxy service was not started")
        assertTrue(java.io.File(RuntimeEnvironment.getApplication().filesDir, "config.json").readText().contains("Area 1"))
        val service = Robolectric.buildService(SocksProxyService::class.java, start).create().startCommand(0, 1)
        waitFor("the connected state") { state.text.toString() == activity.getHomeUrl() }
        assertEquals("127.0.0.1", AppPrefs.proxyHost)
        assertTrue(AppPrefs.vpnEnabled)
        // The browser's pages now reach the (local) site through the VPN's proxy.
        Screens.idle()
        // The count before the page load is kept so the increase after it can only come from that
        // page.
        val proxied = service.get().v2RayPoint.connectionCount
        engine.open(activity, "${engine.site}/news")
        assertNotNull(engine.lastUserAgent)
        assertTrue(service.get().v2RayPoint.connectionCount > proxied)

        // "Change area" while connected: the running module takes the new area and port, and pages go through it.
        Screens.roots(activity).firstNotNullOf { it.findViewById<android.view.View>(R.id.device_manage_bt_out) }.performClick()
        pickArea(activity, "Area 2")
        Screens.idle(600)
        // withIntent hands the reconnection intent to the same running service as start 2, as
        // Android would for a second start.
        service.withIntent(app.nextStartedService ?: error("no reconnection")).startCommand(0, 2)
        waitFor("Area 2 connected") { AppPrefs.region == "Area 2" && AppPrefs.isProxyConnected() }
        Screens.idle()
        // The WebView override must point at the newly stored proxy port, not the port of the
        // first area.
        assertEquals(AppPrefs.proxyPort, (BrowserEngine.proxyOverride.address() as java.net.InetSocketAddress).port)
        val moved = service.get().v2RayPoint.connectionCount
        engine.open(activity, "${engine.site}/area2")
        assertTrue("not through the proxy on the stored port", service.get().v2RayPoint.connectionCount > moved)

        // The VPN entry opens the area dialog again (not the "Proxy connected" tip); its state row
        // asks first, then disconnects.
        val first = statusRows(activity).toSet()
        activity.findViewById<android.view.View>(R.id.btn_vpn).performClick()
        waitFor("the area dialog again") { statusRows(activity).size > first.size }
        val again = statusRows(activity).single { it !in first }
        val againState = again.findViewById<TextView>(R.id.cloud_item_connect_type)
        waitFor("its connected state") { againState.text.toString() == activity.getHomeUrl() }
        again.performClick()
        Screens.idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.vpn_disconnect_confirm), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(-1).performClick()
        Screens.idle(300)
        assertEquals("", AppPrefs.proxyHost)
        // After confirming, the state row shows the not-connected text again and the stored proxy
        // host is empty.
        assertEquals(activity.secondaryUrlLazy.value, againState.text.toString())
        // Disconnected, pages go direct again.
        service.destroy()
        Screens.idle()
        // Only after the service is destroyed is the override back to NO_PROXY.
        assertEquals(java.net.Proxy.NO_PROXY, BrowserEngine.proxyOverride)
        // lastUserAgent is cleared first, so a non-null value afterwards proves this direct
        // request was served.
        engine.lastUserAgent = null
        engine.open(activity, "${engine.site}/later")
        assertNotNull(engine.lastUserAgent)
        engine.stop()
    }

    @Test
    fun aReturnFromTheBackgroundReconnectsTheSavedArea() {
        // The VPN is switched on, but its module has stopped: nothing is connected.
        AppPrefs.vpnEnabled = true
        val engine = BrowserEngine()
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        Screens.idle(300)
        // Pausing, stopping, restarting and resuming simulates leaving the app and coming back.
        browser.pause().stop()
        browser.restart().resume()
        var start: Intent? = null
        waitFor("the reconnection") {
            // The generator drains recorded service starts until it finds the proxy service; it
            // ends when the queue returns null, leaving start null so the wait keeps polling.
            start = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
                .firstOrNull { it.component?.className == SocksProxyService::class.java.name }
            start != null
        }
        val service = Robolectric.buildService(SocksProxyService::class.java, start).create().startCommand(0, 1)
        // Both the stored connected state and the WebView override must be set before pages are
        // checked.
        waitFor("connected again") { AppPrefs.isProxyConnected() && BrowserEngine.proxyOverride != java.net.Proxy.NO_PROXY }
        assertEquals("Area 1", AppPrefs.region)
        val proxied = service.get().v2RayPoint.connectionCount
        engine.open(browser.get(), "${engine.site}/back")
        assertNotNull(engine.lastUserAgent)
        assertTrue(service.get().v2RayPoint.connectionCount > proxied)
        service.destroy()
        engine.stop()
    }

    @Test
    fun aConnectionMadeAtTheStartShowsInTheBarAndInTheAreaDialog() {
        // As "Start secure browsing" leaves it: the proxy up and marked connected.
        AppPrefs.setProxyState(2)
        AppPrefs.proxyActive = true
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(300)
        // The bar already shows the connected text without any tap.
        assertEquals(activity.getHomeUrl(), activity.topBrowserBinding.vpnText.text.toString())
        activity.findViewById<android.view.View>(R.id.btn_vpn).performClick()
        waitFor("the area dialog") { Screens.find(activity, "Area 1") != null }
        val state = Screens.roots(activity).firstNotNullOf { it.findViewById<TextView>(R.id.cloud_item_connect_type) }
        waitFor("the connected state") { state.text.toString() == activity.getHomeUrl() }
    }

    @Test
    fun anAreaPickedOnTheAreasTabWhileConnectedReconnectsWithIt() {
        AppPrefs.setProxyState(2)
        AppPrefs.proxyActive = true
        // The areas screen lists the same saved areas.
        val areas = Robolectric.buildActivity(ProxysVpnActivity::class.java).setup().get()
        pickArea(areas, "Area 2")
        Screens.idle()
        assertEquals("Area 2", AppPrefs.region)
        // Picking while connected stores the new area, rewrites config.json with it and requests
        // the service again.
        assertNotNull("no reconnection", shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
        assertTrue(java.io.File(RuntimeEnvironment.getApplication().filesDir, "config.json").readText().contains("Area 2"))
    }

    @Test
    fun anotherAreaIsChosenFromTheSavedConfigsList() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(300)
        activity.findViewById<android.view.View>(R.id.btn_vpn).performClick()
        waitFor("the area dialog") { Screens.find(activity, "Area 1") != null }
        Screens.roots(activity).firstNotNullOf { it.findViewById<android.view.View>(R.id.device_manage_bt_out) }.performClick()
        pickArea(activity, "Area 2")
        Screens.idle()
        // Not connected: the VPN tip asks first (AreaSelectAction 1), then the area is set.
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.vpn_noti_tips), tip.findViewById<TextView>(android.R.id.message)!!.text.toString())
        tip.getButton(-1).performClick()
        Screens.idle(600)
        // Both dialogs closed; the area dialog is shown again for the chosen area.
        val name = Screens.roots(activity).mapNotNull { it.findViewById<TextView>(R.id.cloud_item_name) }.single()
        assertEquals("Area 2", name.text.toString())
        assertEquals(null, Screens.find(activity, "Area 1"))
        // The provider connects through the chosen area, which is then the stored one.
        val start: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: error("no reconnection")
        Robolectric.buildService(SocksProxyService::class.java, start).create().startCommand(0, 1)
        // The stored region is checked only after the service has run the reconnection.
        waitFor("the chosen area stored") { AppPrefs.region == "Area 2" }
    }
}
