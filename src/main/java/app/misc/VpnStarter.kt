/*
 * Starts a connection for a named region. It first clears the stored proxy settings and records
 * whether WebView proxy override is supported; if it is not, it reports a null result at once.
 * Otherwise it arms a 15-second VpnTimeoutTask and builds a VpnConnectCallback. It then makes sure
 * the client is registered, replaces the session's previous request, saves the region, registers a
 * receiver for the result broadcast and starts the connection manager. Whichever of result and
 * timeout comes first calls the callback.
 */
package app.misc

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.util.AppProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.webkit.WebViewFeature
import app.jsonbuilder.JsonObjectBuilder
import app.vpn.VpnResultReceiver
import app.vpnservice.VpnConnectionManager
import java.util.Timer
import kotlin.jvm.internal.Ref

object VpnStarter {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun startVpn(vpnKeyName: String, openPage: Boolean, callback: (Any?, Any?) -> Unit) {
        var targetKeyName = vpnKeyName
        val prefs = AppPrefs.instance
        // The proxy is reset before any check, so even the unsupported path leaves no earlier
        // proxy stored.
        prefs.setProxyState(0)
        val properties = AppPrefs.delegatedProperties
        AppPrefs.proxyTypeDelegate.setValue(prefs, properties[5], 0)
        prefs.setProxyHost("")
        AppPrefs.proxyPortDelegate.setValue(prefs, properties[8], 0)

        val app = AppProvider.getApplication()
        val proxyOverrideSupported = WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)
        val proxyOverride = AppPrefs.proxyOverrideDelegate
        proxyOverride.setValue(prefs, properties[14], proxyOverrideSupported)

        // Check if we're allowed to run
        if (proxyOverride.getValue(prefs, properties[14]) as Boolean) {
            val startTime = System.currentTimeMillis()
            // An empty key falls back to the same string resource that AreaLogoResolver uses when
            // no area matches.
            if (vpnKeyName.length == 0) {
                targetKeyName = app.getString(2131886334)
            }

            // Timer to enforce 15-second execution limit to prevent hangs
            val isCallbackInvoked = Ref.BooleanRef()
            val timer = Timer()
            timer.schedule(VpnTimeoutTask(isCallbackInvoked, timer, app, callback), 15000L)

            val client = AppProvider.getVpnClient()
            // openPage is passed in the showToast position.
            val originalCallback = VpnConnectCallback(targetKeyName, startTime, openPage, app, isCallbackInvoked, timer, callback)

            if (!client.isRegistered) {
                client.register()
                if (!client.isRegistered) {
                    // A registration failure goes through the callback object itself, so the done
                    // flag, the timer cancel, the toast and the connection state are handled as
                    // for any failed result.
                    originalCallback.invoke(false, "Failed to register receiver, cannot start connection.")
                    return
                }
            }

            val session = client.session
            val ctx = session.context as Context

            // Drop any previous request before starting a new one
            session.finish()
            session.callback = originalCallback

            try {
                val sharedPreferences = ctx.getSharedPreferences("VpnPrefs", 0)
                val editor = sharedPreferences.edit()
                editor.putString("SELECTED_REGION", targetKeyName)
                editor.apply()

                session.receiver = VpnResultReceiver(session, 0)
                val intentFilter = IntentFilter("org.example.vpn.ACTION_VPN_CONNECTION_RESULT")
                LocalBroadcastManager.getInstance(ctx).registerReceiver(session.receiver!!, intentFilter)

                // Trigger actual VPN intent
                VpnConnectionManager.start(ctx)
            } catch (e: Exception) {
                val errorJson = JsonObjectBuilder()
                errorJson.putInt(-1, "code")
                errorJson.putString("Error initiating VPN start: " + e.message, "msg")
                val strData = errorJson.toString()

                // This is originalCallback, set above; with success false it never parses this
                // JSON.
                val err = session.callback

                // If an error happened, return false
                if (err != null) {
                    err.invoke(false, strData)
                }

                // VPN Request Failure Cleanup
                session.finish()
            }

        } else {
            app.setProxyConnected(false)
            // Unsupported: no timer is started, and the callback gets null and false directly on
            // this thread.
            callback(null, false)
        }
    }
}
