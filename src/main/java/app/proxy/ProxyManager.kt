/*
 * Keeps the last Proxy that ProxySelectorImpl built, and through the companion clears the WebView
 * proxy override. clearProxyOverride first stores in AppPrefs whether the WebView supports
 * PROXY_OVERRIDE and reads that flag back. Only when the flag is true does it suspend until
 * ProxyController clears the override. When the feature is missing, it only records false and
 * returns.
 */
package app.proxy

import app.misc.AppPrefs
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import java.net.Proxy
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class ProxyManager {
    var proxy: Proxy? = null

    companion object {
        @JvmStatic
        suspend fun clearProxyOverride() {
            val appSettings = AppPrefs.VpnStatusStore
            val proxyOverride = WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)
            // Written on every call, so the stored flag follows the WebView that is currently
            // installed.
            AppPrefs.proxyOverrideDelegate.setValue(
                appSettings, AppPrefs.properties[14],
                proxyOverride)

            // Only clear the override when the WebView supports proxy overrides
            if (AppPrefs.proxyOverrideDelegate.getValue(appSettings, AppPrefs.properties[14]) as Boolean) {
                if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
                    throw UnsupportedOperationException("Proxy override not supported")
                }
                val controller = ProxyController.getInstance()

                // The caller stays suspended until the continuation is resumed, and only
                // ClearOverrideCallback is given the continuation.
                suspendCoroutine<Unit> { continuation ->
                    val executor = Dispatchers.Main.asExecutor()
                    val callback = ClearOverrideCallback(continuation, 2)

                    // An exception thrown inside this block is rethrown to the caller of
                    // clearProxyOverride.
                    if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
                        throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                    }
                    // Lazily obtain the WebView's proxy controller
                    controller.clearProxyOverride(executor, callback)
                }
            }
        }
    }

}
