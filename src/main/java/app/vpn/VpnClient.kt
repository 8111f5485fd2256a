package app.vpn

import android.content.Context

/**
 * The app's link to the VPN module. register() prepares the request holder ([session]) that
 * VpnStarter fills for each start.
 */
class VpnClient(private val context: Context) {
    var isRegistered: Boolean = false
        private set

    lateinit var session: VpnConnectHolder
        private set

    fun register() {
        if (isRegistered) return
        session = VpnConnectHolder(context.applicationContext ?: context)
        isRegistered = true
    }
}
