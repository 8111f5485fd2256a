/*
 * Reports whether the active network has internet capability, using the application context; a
 * missing service, network or capability set gives false.
 */
package app.misc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.telrilix.securebrowser.ppa.AndroidApplication

/**
 * Whether the device is online, read from the system's active network.
 */
object NetworkStatus {
    @JvmStatic
    fun isOnline(): Boolean {
        val context: Context = AndroidApplication.instance
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // INTERNET is checked, not VALIDATED, so a network not yet verified to reach the internet
        // still counts.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
