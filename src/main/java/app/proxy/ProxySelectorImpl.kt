/*
 * Picks the proxy from the settings in AppPrefs.VpnStatusStore and ignores the URI. DIRECT gives
 * NO_PROXY. An empty host, or a port outside 0..65535, throws ProxyConfigException. Otherwise the
 * Proxy cached in ProxyManager is reused while its type, host and port still match, and is
 * replaced when any of them differs. connectFailed only prints the stack trace.
 */
package app.proxy

import app.misc.AppPrefs
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class ProxySelectorImpl(val settings: ProxyManager) : ProxySelector() {

    override fun connectFailed(uri: URI?, address: SocketAddress?, ioException: IOException?) {
        ioException?.printStackTrace()
    }

    override fun select(uri: URI?): List<Proxy> {
        val appSettings = AppPrefs.VpnStatusStore
        val proxyType = appSettings.proxyType
        val proxyHost = appSettings.proxyHost
        val proxyPort = appSettings.proxyPort
            val proxy: Proxy = if (proxyType == Proxy.Type.DIRECT) {
                Proxy.NO_PROXY
            } else if (proxyHost.isEmpty() || proxyPort < 0 || proxyPort > 65535) {
                throw ProxyConfigException("Wrong proxy configuration")
            } else {
                val cached = settings.proxy
                val cachedAddress = cached?.address() as? InetSocketAddress
                // Reuse the cached proxy only while it still matches the settings
                if (cached != null && cachedAddress != null
                    && cached.type() == proxyType
                    && cachedAddress.port == proxyPort
                    && cachedAddress.hostString == proxyHost
                ) {
                    cached
                } else {
                    // The string-based InetSocketAddress constructor tries to resolve the host, so
                    // reusing the cached proxy avoids repeating that lookup.
                    val created = Proxy(proxyType, InetSocketAddress(proxyHost, proxyPort))
                    settings.proxy = created
                    created
                }
            }
        // Always a single entry, so callers never fall back to a second proxy.
        return listOf(proxy)
    }

}
