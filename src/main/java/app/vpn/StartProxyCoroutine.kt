/*
 * Starts the proxy inside SocksProxyService. It reads the config file at configPath and hands it
 * to the service's v2RayPoint on the IO dispatcher, then starts its loop. After a fixed pause it
 * marks the service connected, broadcasts the connected state and reports success with the port.
 * Any exception clears isConnected, stops a running loop, reports the error message and stops the
 * service on the main thread.
 */
package app.vpn

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.example.vpn.SocksProxyService
import java.io.File

suspend fun startProxy(configPath: String, service: SocksProxyService, socksPort : Int) {
    try {
        // 直接从文件路径读取配置内容
        val configFile = File(configPath)
        if (!configFile.exists() || !configFile.canRead()) {
            service.reportResult(false, "Config file not found or unreadable.", null)
            return
        }

        val configData = configFile.readText(Charsets.UTF_8)
        val actualSocksPort = socksPort

        // 执行 connect 操作，不需要在主线程调用
        withContext(Dispatchers.IO) {
            service.v2RayPoint.setConfigureFileContent(configData)
            service.v2RayPoint.setDomainName("www.baidu.com:443")
            service.v2RayPoint.runLoop(false)
        }
        
        // Connection is reported only after this fixed 2000 ms pause.
        delay(2000)
        
        service.isConnected = true
        
        // 发送广播通知服务已连接
        val broadcastIntent = Intent("leap_vpn.state_changed").apply {
            putExtra("state", "connected")
        }
        service.sendBroadcast(broadcastIntent)

        service.reportResult(true, null, actualSocksPort)
    } catch (e: Exception) {
        service.isConnected = false
        if (service.v2RayPoint.isRunning) {
            try {
                service.v2RayPoint.stopLoop()
            } catch (e: Exception) {
            }
        }

        service.reportResult(false, e.message ?: "Failed to start proxy", null)
        withContext(Dispatchers.Main) { service.stopSelf() }
    }
}
