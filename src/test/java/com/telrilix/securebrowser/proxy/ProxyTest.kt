/*
 * Tests of the app's proxying. A JDK HttpServer on a free loopback port is both the target site
 * and the proxy, recording every request's URI and Proxy-Authorization header in seen. It answers
 * with a 407 challenge when the required credentials are missing or wrong, and otherwise with
 * status. The app is driven three ways: starting the VPN and running its SOCKS service by hand,
 * tapping through the proxy settings screen, and fetching through NetClient's OkHttp client. Two
 * shadows replace the WebView feature check and proxy controller, so a proxy override lands in
 * BrowserEngine.proxyOverride. Setup and teardown reset the stored proxy fields.
 */
package com.telrilix.securebrowser.proxy

import com.telrilix.securebrowser.Screens.waitFor
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.misc.AppPrefs
import app.misc.VpnStarter
import app.net.NetClient
import app.util.AppProvider
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.model.PortBean
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Request
import org.example.vpn.SocksProxyService
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import androidx.webkit.WebViewFeature
import androidx.webkit.ProxyConfig
import com.telrilix.securebrowser.frostweb.BrowserEngine
import java.net.URI
import java.util.concurrent.Executor

/**
 * The VPN connection (local SOCKS proxy of the VPN module stand-in), the proxy settings screen with its connection
 * test, and the app's HTTP client answering a proxy's 407. All servers are local.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProxyTest.ShadowWebViewFeature::class, ProxyTest.ShadowProxyController::class], instrumentedPackages = ["androidx.webkit"])
class ProxyTest {

    /** A device's WebView can take a proxy override; Robolectric has no WebView provider to ask. */
    @Implements(WebViewFeature::class)
    class ShadowWebViewFeature {
        companion object {
            @JvmStatic
            @Implementation
            fun isFeatureSupported(feature: String): Boolean = feature == WebViewFeature.PROXY_OVERRIDE
        }
    }

    /**
     * The WebView's proxy override: Robolectric has no WebView provider, so androidx.webkit's ProxyControllerImpl
     * throws UnsupportedOperationException. The override goes to the test engine, whose page requests follow it;
     * the listener runs once the change is applied: here at once, the earliest a WebView can, so a proxy stored
     * later is not picked up by luck.
     */
    @Implements(className = "androidx.webkit.internal.ProxyControllerImpl")
    class ShadowProxyController {
        @Implementation
        fun setProxyOverride(config: ProxyConfig, executor: Executor, listener: Runnable) {
            val rule = URI(config.proxyRules.first().url)
            val type = if (rule.scheme == "socks") java.net.Proxy.Type.SOCKS else java.net.Proxy.Type.HTTP
            applied(java.net.Proxy(type, InetSocketAddress(rule.host, rule.port)), executor, listener)
        }

        @Implementation
        fun clearProxyOverride(executor: Executor, listener: Runnable) = applied(java.net.Proxy.NO_PROXY, executor, listener)

        private fun applied(proxy: java.net.Proxy, executor: Executor, listener: Runnable) {
            BrowserEngine.proxyOverride = proxy
            // The listener goes through the caller's executor, so it runs where the caller asked
            // for it.
            executor.execute(listener)
        }
    }

    /** A local web server that is also an HTTP proxy: it answers every request itself. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * One entry per request received: the request URI and its Proxy-Authorization header, or null
     * when absent. A CopyOnWriteArrayList because the server's handler thread adds while the test
     * thread reads.
     */
    private val seen = CopyOnWriteArrayList<Pair<String, String?>>()

    /** The Proxy-Authorization the server wants (null: none); the status it answers otherwise. */
    @Volatile private var wanted: String? = null
    /**
     * Both fields are volatile because the server's handler thread reads them while the test
     * thread sets them.
     */
    @Volatile private var status = 200

    /**
     * The server was bound to port 0, so the system picked a free port; the address is read after
     * binding to get the real one.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        // The VPN client keeps the application it was made with: each test has its own.
        AppProvider::class.java.getDeclaredField("vpnClient").apply { isAccessible = true }.set(AppProvider, null)
        server.createContext("/") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Proxy-Authorization")
            seen.add(exchange.requestURI.toString() to auth)
            // With wanted set and no header the answer is 407 plus a Basic challenge. With the
            // matching header it is status: 200 by default, 502 in the failing-proxy test.
            val code = if (wanted != null && auth != wanted) 407 else status
            if (code == 407) exchange.responseHeaders.add("Proxy-Authenticate", "Basic realm=\"proxy\"")
            val body = "page".toByteArray()
            // The exact body length is given so the response is sent with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        AppPrefs.proxyTypeIndex = 0
        AppPrefs.host = ""
        AppPrefs.port = 0
        AppPrefs.username = ""
        AppPrefs.password = ""
        // The settings screen's connection test requests this URL, which lets the last entry of
        // seen prove the test reached this server.
        System.setProperty("securebrowser.proxyTestUrl", "$url/generate_204")
        // Reading the lazy value builds the application's HTTP client now, before any test
        // fetches.
        AndroidApplication.httpClientLazy.value
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("securebrowser.proxyTestUrl")
        AppPrefs.proxyTypeIndex = 0
        AppPrefs.host = ""
        AppPrefs.port = 0
    }

    private fun fetch(address: String): Int =
        NetClient.okHttpClient.newCall(Request.Builder().url(address).build()).execute().use { it.code }


    @Test
    fun connectingRunsTheLocalProxyAndPagesGoThroughItUntilDisconnected() {
        var result: Any? = "none"
        // The callback's first argument becomes result; the "none" marker tells the wait below
        // that it has not been called yet.
        VpnStarter.startVpn("Area 1", false) { info, _ -> result = info }
        Screens.idle()
        // The VPN module's configuration was stored and its proxy service asked to start: run it as Android would.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val start: Intent = app.nextStartedService ?: error("the proxy service was not started")
        assertTrue(java.io.File(RuntimeEnvironment.getApplication().filesDir, "config.json").readText().contains("Area 1"))
        // Robolectric records a started service without running it, so the service is built from
        // the recorded intent and given one start command.
        val service = Robolectric.buildService(SocksProxyService::class.java, start).create().startCommand(0, 1)
        waitFor("the connection result") { result != "none" }

        // On success the callback delivers a PortBean, and the same port is stored as the app's
        // proxy port.
        val port = (result as PortBean).port
        assertEquals("127.0.0.1", AppPrefs.proxyHost)
        assertEquals(port, AppPrefs.proxyPort)
        assertEquals(200, fetch("$url/page.html"))
        // The service's connection count rises only when traffic goes through the local proxy,
        // which shows the fetch was proxied.
        assertTrue(service.get().v2RayPoint.connectionCount > 0)

        AppProvider.disconnect()
        // Disconnecting asks Android to stop the proxy service; the test then destroys it itself.
        assertEquals(SocksProxyService::class.java.name, app.nextStoppedService.component!!.className)
        service.destroy()
        val before = seen.size
        assertEquals(200, fetch("$url/page.html"))
        // After the disconnect exactly one more request reaches the server, now sent directly, and
        // the stored proxy host is empty.
        assertEquals(before + 1, seen.size)
        assertEquals("", AppPrefs.proxyHost)
    }

    /** Taps the settings row that shows [label] with a finger: a disabled row takes no tap. */
    private fun clickRow(activity: FrameLayoutActivity, label: String) {
        var view: View = Screens.find(activity, label) ?: error("no '$label' on screen: ${Screens.texts(activity)}")
        // The label is usually a child of the row; the walk climbs parents until it finds the view
        // that has the click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        val now = SystemClock.uptimeMillis()
        // A real down/up touch pair, 50 ms apart at point (1,1), is used instead of performClick,
        // so a disabled row ignores it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        Screens.idle()
    }

    private fun enter(activity: FrameLayoutActivity, row: String, text: String) {
        clickRow(activity, row)
        // The value editor opens in a dialog, so its EditText and OK button are looked up across
        // every window root.
        val input = Screens.roots(activity).firstNotNullOf { it.findViewById<EditText>(R.id.et_content) }
        input.setText(text)
        Screens.roots(activity).firstNotNullOf { it.findViewById<View>(R.id.btn_ok) }.performClick()
        Screens.idle()
    }

    private fun openProxySettings(): FrameLayoutActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FrameLayoutActivity::class.java)
            .putExtra("fragment_params", FragmentParams("ProxySetFragment"))
        return Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get()
    }

    @Test
    fun proxySettingsAreStoredAndTheConnectionTestPasses() {
        val activity = openProxySettings()
        // Rows are found by the text they display; choosing the type row and then HTTP stores type
        // index 1.
        clickRow(activity, activity.getString(R.string.select_release))
        clickRow(activity, "HTTP")
        enter(activity, activity.getString(R.string.hw_decoder), "127.0.0.1")
        enter(activity, activity.getString(R.string.host_count_result_total), server.address.port.toString())
        enter(activity, activity.getString(R.string.download_requests_show_message), "anna")
        enter(activity, activity.getString(R.string.download_requests_show_warning), "secret")
        assertEquals(1, AppPrefs.proxyTypeIndex)
        assertEquals("127.0.0.1", AppPrefs.host)
        assertEquals(server.address.port, AppPrefs.port)
        assertEquals("anna", AppPrefs.username)
        // The stored port is also shown on the settings screen.
        assertNotNull(Screens.find(activity, server.address.port.toString()))

        clickRow(activity, activity.getString(R.string.hwa_not_insecure_not_support))
        val works = activity.getString(R.string.height_limited)
        // The connection test runs in the background, so the test polls until its success text
        // appears.
        waitFor("the test result") { Screens.find(activity, works) != null }
        assertEquals("$url/generate_204", seen.last().first)
    }

    @Test
    fun theConnectionTestReportsAProxyThatFails() {
        AppPrefs.proxyTypeIndex = 1
        AppPrefs.host = "127.0.0.1"
        AppPrefs.port = server.address.port
        status = 502
        val activity = openProxySettings()
        clickRow(activity, activity.getString(R.string.hwa_not_insecure_not_support))
        // Robolectric's HttpServer-backed exchange sends the standard reason phrase for 502, which
        // the failure text embeds through its format argument.
        val failed = activity.getString(R.string.keys_document_id_rot_warning, "Bad Gateway")
        waitFor("the test result") { Screens.find(activity, failed) != null }
        assertNull(Screens.find(activity, activity.getString(R.string.height_limited)))
    }

    @Test
    fun aProxysChallengeIsAnsweredOnceWithTheStoredCredentials() {
        AppPrefs.proxyTypeIndex = 1
        AppPrefs.host = "127.0.0.1"
        AppPrefs.port = server.address.port
        AppPrefs.username = "anna"
        AppPrefs.password = "secret"
        // The Basic scheme sends user and password joined by a colon and Base64-encoded.
        wanted = "Basic " + Base64.getEncoder().encodeToString("anna:secret".toByteArray())

        assertEquals(200, fetch("$url/page.html"))
        // The first request goes out without credentials and gets 407; the client retries once
        // with the stored credentials and gets 200.
        assertEquals(listOf(null, wanted), seen.map { it.second })

        // Wrong credentials: the 407 is answered once, then handed back.
        seen.clear()
        AppPrefs.password = "wrong"
        assertEquals(407, fetch("$url/page.html"))
        // With wrong credentials there are only two requests: the retry's 407 is returned to the
        // caller rather than answered again.
        assertEquals(2, seen.size)
    }
}
