/*
 * Serves three roles picked by type, each casting manager to the matching class. Type 0 turns a
 * VPN connection-result broadcast into a JSON result for a VpnConnectHolder callback. Type 1
 * forwards to VpnController.onProxyConnected. Any other type launches EngineReloadLambda in the
 * SearchEngineManager's scope. A manager of the wrong class for its type throws ClassCastException
 * in onReceive.
 */
package app.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.search.suggest.EngineReloadLambda
import app.search.suggest.SearchEngineManager
import app.control.VpnController
import kotlinx.coroutines.launch
import app.jsonbuilder.JsonObjectBuilder

class VpnResultReceiver(
    val manager: Any,
    val type: Int
) : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        when(type) {
            0 -> {
                if (intent?.action != "org.example.vpn.ACTION_VPN_CONNECTION_RESULT") return

                val success = intent.getBooleanExtra("EXTRA_VPN_SUCCESS", false)
                val manager = manager as VpnConnectHolder

                if (success) {
                    manager.connected = true

                    // A missing port extra falls back to 27777; the success JSON carries code 0
                    // and this port.
                    val port = intent.getIntExtra("EXTRA_VPN_PORT", 27777)

                    val resultJson = JsonObjectBuilder().apply {
                        putInt(0, "code")
                        putInt(port, "port")
                    }.toString()

                    manager.callback?.invoke(
                        true,
                        resultJson
                    )
                } else {
                    manager.connected = false

                    // Failures report code -1 with the message, using a fixed text when the extra
                    // is absent.
                    val errorMsg = intent.getStringExtra("EXTRA_VPN_MESSAGE") ?: "Unknown VPN error"

                    val errorJson = JsonObjectBuilder().apply {
                        putInt(-1, "code")
                        putString(errorMsg, "msg")
                    }.toString()

                    manager.callback?.invoke(
                        false,
                        errorJson
                    )
                }

                // Runs after the callback in both branches; a broadcast with another action
                // returns earlier and skips it.
                manager.finish()
            }
            1 -> {
                val manager = manager as VpnController

                manager.onProxyConnected()
            }
            else -> {
                // This branch needs a non-null context, or the !! throws.
                val manager = manager as SearchEngineManager

                manager.scope.launch(
                    block = EngineReloadLambda(
                        manager,
                        context!!
                    )
                )
            }
        }
    }
}
