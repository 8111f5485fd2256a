package app.vpn

import android.content.BroadcastReceiver
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * One VPN start request: the callback that gets the result (success, JSON), the receiver that
 * listens for it, and whether the last result was a connection.
 */
class VpnConnectHolder(val context: Context) {
    @Volatile
    var connected: Boolean = false

    var callback: ((Any?, Any?) -> Unit)? = null

    var receiver: BroadcastReceiver? = null

    /** Ends the request: the receiver is unregistered and the callback dropped. */
    fun finish() {
        receiver?.let {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            } catch (e: Exception) {
            }
        }
        receiver = null
        callback = null
    }
}
