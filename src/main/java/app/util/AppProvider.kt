package app.util

import android.app.Application
import app.misc.AppPrefs
import app.vpn.VpnClient
import com.telrilix.securebrowser.ppa.AndroidApplication

/** Gives code without a Context the running application. */
object AppProvider {
    @JvmStatic
    fun getApp(): Application = AndroidApplication.instance

    /** The running application with its own type. */
    @JvmStatic
    fun getApplication(): AndroidApplication = AndroidApplication.instance

    private val connectionTracker = ConnectionTracker()

    /** The recorded VPN connection state. */
    @JvmStatic
    fun getConnectionTracker(): ConnectionTracker = connectionTracker

    private var vpnClient: VpnClient? = null

    /** The app's one VPN client, made on first use. */
    @JvmStatic
    @Synchronized
    fun getVpnClient(): VpnClient = vpnClient ?: VpnClient(AndroidApplication.instance).also { vpnClient = it }

    @JvmStatic
    fun instance(): AppProvider = this

    /** The app's switches. */
    val settings = Settings

    object Settings {
        /** Whether the VPN is switched on. */
        val enabled: Boolean
            get() = AppPrefs.vpnEnabled
    }
}
