/*
 * Process-wide access point for the application object and VPN state. It keeps one
 * ConnectionTracker and a VpnClient made on first use, and reads the proxy status and the VPN
 * switch from AppPrefs. refresh reconnects through a chosen area, and disconnect stops the proxy
 * service and resets the stored proxy settings.
 */
package app.util

import android.app.Application
import android.content.Intent
import org.example.vpn.SocksProxyService
import app.misc.AppPrefs
import app.misc.VpnStarter
import app.proxy.ProxyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.vpn.VpnClient
import com.telrilix.securebrowser.ppa.AndroidApplication

/** Gives code without a Context the running application. */
object AppProvider {
    @JvmStatic
    fun getApp(): Application = AndroidApplication.instance

    /** The running application with its own type. */
    @JvmStatic
    fun getApplication(): AndroidApplication = AndroidApplication.instance

    /**
     * Created together with the object, so every caller shares one tracker.
     */
    private val connectionTracker = ConnectionTracker()

    /** The recorded VPN connection state. */
    @JvmStatic
    fun getConnectionTracker(): ConnectionTracker = connectionTracker

    /**
     * Only touched by the synchronized getter, so two threads cannot both create a client.
     */
    private var vpnClient: VpnClient? = null

    /** The app's one VPN client, made on first use. */
    @JvmStatic
    @Synchronized
    fun getVpnClient(): VpnClient = vpnClient ?: VpnClient(AndroidApplication.instance).also { vpnClient = it }

    /**
     * instance and getInstance both return this object, for callers written against a getter.
     */
    @JvmStatic
    fun instance(): AppProvider = this

    @JvmStatic
    fun getInstance(): AppProvider = this

    /** Whether the VPN proxy is up, as the app records it. */
    val status: ProxyStatus
        get() = ProxyStatus(AppPrefs.isProxyConnected())

    /**
     * Connects again, through the area the user picked ([area]; VpnStarter stores it once connected).
     * With the browser screen open, it ends as a connection from its area dialog ends.
     */
    fun refresh(area: String) {
        // A destroyed browser screen counts as absent, so the VPN is then started without it.
        val home = getApplication().browserHome?.get()?.takeUnless { it.isDestroyed }
        // Both paths pass a callback that ignores its arguments, so the outcome is not reported
        // here.
        if (home != null) home.connectVpn(area) { _, _ -> } else VpnStarter.startVpn(area, false) { _, _ -> }
    }

    /**
     * Ends the VPN connection: the proxy service stops, the stored proxy is cleared as VpnStarter
     * clears it before a start, and the app records the proxy as down.
     */
    @JvmStatic
    fun disconnect() {
        val app = getApplication()
        app.stopService(Intent(app, SocksProxyService::class.java))
        val prefs = AppPrefs.instance
        // Proxy state, type, host and port are reset to 0 or empty.
        prefs.setProxyState(0)
        // The type and port are written through their delegates, with the matching
        // delegatedProperties entry passed as the property metadata.
        AppPrefs.proxyTypeDelegate.setValue(prefs, AppPrefs.delegatedProperties[5], 0)
        prefs.setProxyHost("")
        AppPrefs.proxyPortDelegate.setValue(prefs, AppPrefs.delegatedProperties[8], 0)
        // The proxy override is then cleared in a fresh main-thread scope that no screen cancels,
        // so disconnect returns before that finishes.
        app.setProxyConnected(false)
        // The WebView's pages go direct again.
        CoroutineScope(Dispatchers.Main).launch { ProxyManager.clearProxyOverride() }
    }

    /** The app's switches. */
    val settings = Settings

    /**
     * Read-only view of the app's switches; enabled reads AppPrefs on every access.
     */
    object Settings {
        /** Whether the VPN is switched on. */
        val enabled: Boolean
            get() = AppPrefs.vpnEnabled
    }
}
