/*
 * A single shared instance applies the proxy in two steps. restart first clears any WebView proxy
 * override. Only when that has finished does apply read the stored host, port and type and set a
 * new override.
 */
package app.proxy

import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import app.misc.AppPrefs
import java.net.Proxy
import java.util.concurrent.Executor

/**
 * Applies the proxy of the chosen area to the app's WebViews (a WebView proxy override). Where
 * the WebView cannot override its proxy, nothing is done.
 */
class ProxyService private constructor() {

    /**
     * Runs callbacks on whichever thread the WebView completes on, with no switch of thread.
     */
    private val directExecutor = Executor { it.run() }

    /** Drops the current override and applies the proxy stored in AppPrefs, if there is one. */
    fun restart() {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) return
        val controller = ProxyController.getInstance()
        // Clearing first means an empty or removed setting leaves WebViews with no override at
        // all.
        controller.clearProxyOverride(directExecutor) { apply(controller) }
    }

    private fun apply(controller: ProxyController) {
        val host = AppPrefs.proxyHost
        val port = AppPrefs.proxyPort
        if (host.isEmpty() || port <= 0) return
        val scheme = if (AppPrefs.proxyType == Proxy.Type.SOCKS) "socks" else "http"
        val config = ProxyConfig.Builder()
            .addProxyRule("$scheme://$host:$port")
            .build()
        controller.setProxyOverride(config, directExecutor) {}
    }

    companion object {
        private val instance = ProxyService()

        @JvmStatic
        fun getInstance(): ProxyService = instance
    }
}
