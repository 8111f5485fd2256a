package app.vpnservice

import android.content.Context
import android.content.Intent
import org.example.vpn.SocksProxyService
import java.io.File

/** Starts the VPN module's proxy service; the result comes back as a local broadcast. */
object VpnConnectionManager {
    const val DEFAULT_SOCKS_PORT = 27777

    @JvmStatic
    fun start(context: Context) {
        val intent = Intent(context, SocksProxyService::class.java).apply {
            action = "start_proxy"
            putExtra("config_path", File(context.filesDir, "config.json").absolutePath)
            putExtra("target_socks_port", DEFAULT_SOCKS_PORT)
        }
        context.startService(intent)
    }
}
