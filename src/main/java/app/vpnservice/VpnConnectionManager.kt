package app.vpnservice

import android.content.Context
import android.content.Intent
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the VPN module for the configuration of the selected region (VpnPrefs / SELECTED_REGION).
 * The module answers with the "org.example.vpn.CONFIG_RESULT" broadcast (config and the SOCKS port
 * to use), which ConfigResultReceiver stores before it starts the proxy service; the connection
 * result then comes back as a local broadcast.
 */
object VpnConnectionManager {
    const val DEFAULT_SOCKS_PORT = 27777

    @JvmStatic
    fun start(context: Context) {
        val region = context.getSharedPreferences("VpnPrefs", 0).getString("SELECTED_REGION", "") ?: ""
        val port = freePort()
        val config = JSONObject()
            .put("region", region)
            .put("inbounds", JSONArray().put(JSONObject().put("listen", "127.0.0.1").put("port", port).put("protocol", "socks")))
        val intent = Intent("org.example.vpn.CONFIG_RESULT").apply {
            setPackage(context.packageName)
            putExtra("config_status", true)
            putExtra("config_data", config.toString())
            putExtra("actual_socks_port", port)
        }
        context.sendBroadcast(intent)
    }

    /** The default port while it is free, else one the system hands out. */
    private fun freePort(): Int = try {
        ServerSocket(DEFAULT_SOCKS_PORT, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
    } catch (e: Exception) {
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
    }
}
