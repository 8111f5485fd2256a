/*
 * Handles the config-result broadcast. On success it writes the supplied config text to
 * config.json in the app's files directory, then asks SocksProxyService to start with that file's
 * path and the reported SOCKS port. The service starts as a foreground service on Android O and
 * later, and through startService before that. A different action, a failed result or missing
 * config data ends the call without writing or starting anything.
 */
package app.vpn

import androidx.core.content.ContextCompat
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import org.example.vpn.SocksProxyService
import java.io.File
import java.io.IOException

class ConfigResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null || intent.action != "org.example.vpn.CONFIG_RESULT") {
            return
        }

        val success = intent.getBooleanExtra("config_status", false)

        if (success) {
            val configData = intent.getStringExtra("config_data")
            // 从广播中获取实际使用的 SOCKS 端口
            val actualSocksPort = intent.getIntExtra("actual_socks_port", 27777)

            // Missing config data stops here even on success, so no file is written and no service
            // is started.
            if (configData == null) {
                return
            }

            // 将配置保存到文件
            val internalFilesDir = context.filesDir
            if (!internalFilesDir.exists()) {
                internalFilesDir.mkdirs()
            }

            // The file is written before the service starts, so each success overwrites the
            // previous config and the service reads the new content by path.
            val configFile = File(internalFilesDir, "config.json")
            try {
                configFile.writeText(configData, Charsets.UTF_8)
                val configPath = configFile.absolutePath

                // 启动 VPN 服务
                val vpnIntent = Intent(context, SocksProxyService::class.java).apply {
                    action = "start_proxy"
                    putExtra("config_path", configPath)
                    putExtra("target_socks_port", actualSocksPort)
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, vpnIntent)
                    } else {
                        context.startService(vpnIntent)
                    }
                } catch (e: Exception) {
                }
            } catch (e: IOException) {
            }
        } else {
            intent.getStringExtra("error_message")
        }
    }
}
