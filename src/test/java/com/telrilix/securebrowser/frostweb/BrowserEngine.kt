/*
 * Starts a local page server at construction and drives a tab's WebViewClient and WebChromeClient
 * through a page load in the order a real engine reports it, fetching the page over HTTP with the
 * view's user agent. A test makes one instance, calls open or finishLoad after each navigation it
 * triggers, and calls stop at the end. record swaps the WebView's provider for a reflective proxy,
 * so engine calls the shadow skips can be seen and answered. The companion holds helpers used
 * without an instance: a fake request, the proxy for page fetches and a reset of process-wide
 * browser state.
 */
package com.telrilix.securebrowser.frostweb

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.browser.home.BrowserTabController
import app.misc.AppPrefs
import app.misc.AppSettings
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.Screens
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.net.URL
import org.robolectric.Shadows.shadowOf

/**
 * Plays the web engine's part for the tests: Robolectric's WebView records loads and history but
 * fetches nothing. Pages come from a local server on 127.0.0.1; the tab's own clients hear what the
 * engine would tell them.
 */
class BrowserEngine {
    /**
     * Port 0 picks a free port. site is filled in only after the server has started and the port
     * is known.
     */
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val site: String

    /** Engine calls the shadow does not record (find, web archive, print), by method name. */
    val calls = ArrayList<Pair<String, List<Any?>>>()

    /** The User-Agent header of the last page request the server answered. */
    @Volatile var lastUserAgent: String? = null

    init {
        server.createContext("/") { ex ->
            val name = ex.requestURI.path.trim('/')
            lastUserAgent = ex.requestHeaders.getFirst("User-Agent")
            val body = "<html><head><title>Page $name</title></head><body>apple $name apple</body></html>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        site = "http://127.0.0.1:${server.address.port}"
    }

    fun stop() = server.stop(0)

    /**
     * Always tab 0 of the shared store. This throws if the browser has not created the store yet.
     */
    fun tab(): BrowserTabController = BrowserActivity.tabFragmentsStore!![0]

    /** The tab's current address as the WebView holds it. */
    fun url(tab: BrowserTabController = tab()): String? = tab.webView.url

    /** Loads the tab's current address: start, fetch, progress, title, finish (or the error). */
    fun finishLoad(tab: BrowserTabController = tab()) {
        val view: WebView = tab.webView
        // Throws if the tab has no address yet, so a load must have been requested first.
        val url = view.url!!
        val client = shadowOf(view).webViewClient
        val chrome = shadowOf(view).webChromeClient
        // A new page (not a step through the history) becomes the current history entry.
        if (view.copyBackForwardList().currentItem?.url != url) shadowOf(view).pushEntryToHistory(url)
        client.onPageStarted(view, url, null)
        client.doUpdateVisitedHistory(view, url, false)
        // Non-http addresses, such as the file: home and error pages or view-source:, are not
        // fetched and get no title, but still reach 100 % and onPageFinished.
        if (url.startsWith("http")) {
            val html = try {
                // The engine sends the WebView's user agent with the page request.
                val connection = URL(url).openConnection(proxyOverride)
                connection.setRequestProperty("User-Agent", view.settings.userAgentString)
                connection.getInputStream().reader().use { it.readText() }
            } catch (e: IOException) {
                client.onReceivedError(view, request(url), error())
                Screens.idle()
                return
            }
            // The value below 100 lets the page be seen mid-load before it completes.
            chrome.onProgressChanged(view, 60)
            // The title is sent only when a single-line <title> element is found, and its text is
            // group 1 of the match.
            Regex("<title>(.*)</title>").find(html)?.let { chrome.onReceivedTitle(view, it.groupValues[1]) }
        }
        chrome.onProgressChanged(view, 100)
        client.onPageFinished(view, url)
        Screens.idle()
    }

    /** Opens [url] in the tab as a typed address and lets the engine load it. */
    fun open(activity: BrowserActivity, url: String) {
        tab().loadUrl(url)
        Screens.idle()
        finishLoad()
    }

    /**
     * The error a refused connection gives: code ERROR_CONNECT with the engine's usual
     * description.
     */
    private fun error(): WebResourceError = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
        override fun getDescription(): CharSequence = "net::ERR_CONNECTION_REFUSED"
    }

    /**
     * Puts a recording engine under [view] for the calls the shadow leaves to the engine: each is
     * noted in [calls]; [answer] may give a call's result (null: the engine's default).
     */
    fun record(view: WebView, answer: (String, Array<Any?>) -> Any? = { _, _ -> null }) {
        // mProvider is WebView's private engine delegate. The old one is kept so calls the test
        // does not answer still reach it.
        val field = WebView::class.java.getDeclaredField("mProvider").apply { isAccessible = true }
        val old = field.get(view)
        val type = Class.forName("android.webkit.WebViewProvider")
        field.set(view, Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val list = args?.toList() ?: emptyList()
            calls.add(method.name to list)
            // An answer of null falls through to the old provider, or to a type default when there
            // is none. A Kotlin block that ends in Unit returns a non-null value, so it stops the
            // real call. Primitive return types need non-null defaults because a proxy that
            // returns null for them throws.
            answer(method.name, args ?: emptyArray()) ?: if (old != null) method.invoke(old, *(args ?: emptyArray())) else defaultOf(method.returnType)
        })
    }

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        else -> null
    }

    companion object {
        /** The WebView's proxy override (ProxyController; ProxyTest.ShadowProxyController sets it): page requests go through it. */
        @Volatile var proxyOverride: java.net.Proxy = java.net.Proxy.NO_PROXY

        /** A GET request for [url] as the engine hands it to the web client. */
        fun request(url: String, mainFrame: Boolean = true): WebResourceRequest = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            // A plain GET with no headers that is not a redirect and carries a user gesture is
            // enough for the clients under test.
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }

        /** Tabs, their saved copy, the pending-tab flags and the page settings are process-wide: each browser test starts without them. */
        fun resetTabs() {
            AppPrefs.tabsJson = ""
            AppPrefs.openNextTabIncognito = false
            // loadImages and progressSize are the settings the menu tests change; progressSize is
            // the text zoom, which the text-size test sets to 150.
            AppSettings.loadImages = true
            AppSettings.progressSize = 100
            AndroidApplication.registeredItems.clear()
            BrowserActivity.newTabPendingStatic = false
            BrowserActivity.pendingUrlLoadStatic = false
            BrowserActivity.pendingUrl2Static = null
            BrowserActivity.replaceFragmentStatic = false
        }
    }
}
