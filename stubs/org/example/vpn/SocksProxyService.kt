// Stand-in for org.example.vpn.SocksProxyService, a module this project does not have (not that
// module itself): written for this project. A plain service that, on "start_proxy", runs a small
// SOCKS5 proxy (no authentication, CONNECT only) on 127.0.0.1 and reports itself connected with
// the "org.example.vpn.ACTION_VPN_CONNECTION_RESULT" local broadcast (through the app's startProxy).
package org.example.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.DataInputStream
import app.vpn.startProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class SocksProxyService : Service() {

    /**
     * The proxy core (the module this stands for ran a v2ray core here). The configuration is kept
     * but not read: the stand-in always runs a plain local SOCKS5 proxy.
     */
    class ProxyPoint {
        @Volatile
        var isRunning: Boolean = false
            private set

        /** Port wanted; after [runLoop] the port the proxy really listens on. */
        @Volatile
        var port: Int = DEFAULT_PORT

        private var configContent: String? = null
        private var domain: String? = null

        private var server: LocalSocksServer? = null

        fun setConfigureFileContent(content: String?) {
            configContent = content
        }

        fun setDomainName(name: String?) {
            domain = name
        }

        /**
         * Starts the proxy on 127.0.0.1:[port] (on a free port when that one is taken). A start while
         * running takes the new configuration: the proxy moves to the port now wanted.
         */
        @Synchronized
        fun runLoop(preferIPv6: Boolean) {
            if (isRunning) {
                if (server?.port == port) return
                stopLoop()
            }
            val started = try {
                LocalSocksServer(port)
            } catch (e: BindException) {
                LocalSocksServer(0)
            }
            started.start()
            server = started
            port = started.port
            isRunning = true
        }

        /** How many connections the proxy has taken so far. */
        val connectionCount: Int get() = server?.served?.get() ?: 0

        @Synchronized
        fun stopLoop() {
            server?.stop()
            server = null
            isRunning = false
        }
    }

    val v2RayPoint = ProxyPoint()

    @Volatile
    var isConnected: Boolean = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                goForeground()
                val configPath = intent.getStringExtra("config_path")
                val port = intent.getIntExtra("target_socks_port", DEFAULT_PORT)
                // The app's start routine (app.vpn.startProxy) runs the proxy core and reports.
                v2RayPoint.port = port
                starting = scope.launch { startProxy(configPath ?: "", this@SocksProxyService, port) }
            }
        }
        return START_NOT_STICKY
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The running start, kept so a test or the service's end can wait for or cancel it. */
    @Volatile
    var starting: Job? = null

    /** Tells the app how the start went, with the proxy's port on success. */
    fun reportResult(success: Boolean, message: String?, port: Int?) {
        val result = Intent(ACTION_VPN_CONNECTION_RESULT).apply {
            putExtra("EXTRA_VPN_SUCCESS", success)
            if (port != null) putExtra("EXTRA_VPN_PORT", port)
            if (message != null) putExtra("EXTRA_VPN_MESSAGE", message)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result)
    }

    override fun onDestroy() {
        isConnected = false
        starting?.cancel()
        v2RayPoint.stopLoop()
        super.onDestroy()
    }

    private fun goForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            val manager = getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Proxy", NotificationManager.IMPORTANCE_LOW))
            val notification = Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Proxy running")
                .build()
            startForeground(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            Log.w(TAG, "cannot run in the foreground", e)
        }
    }

    companion object {
        private const val TAG = "SocksProxyService"
        const val ACTION_START = "start_proxy"
        const val ACTION_VPN_CONNECTION_RESULT = "org.example.vpn.ACTION_VPN_CONNECTION_RESULT"
        const val DEFAULT_PORT = 27777
        private const val CHANNEL_ID = "socks_proxy"
        private const val NOTIFICATION_ID = 27777
    }
}

/** A SOCKS5 proxy on 127.0.0.1 without authentication that serves CONNECT requests. */
internal class LocalSocksServer(port: Int) {

    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    private val workers: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "socks-worker").apply { isDaemon = true }
    }

    val port: Int get() = server.localPort

    val served = java.util.concurrent.atomic.AtomicInteger()

    fun start() {
        thread(name = "socks-accept", isDaemon = true) {
            while (!server.isClosed) {
                val client = try {
                    server.accept()
                } catch (e: IOException) {
                    break
                }
                served.incrementAndGet()
                // A client that drops its connection ends that connection only.
                workers.execute { try { serve(client) } catch (_: IOException) { } }
            }
        }
    }

    fun stop() {
        try {
            server.close()
        } catch (_: IOException) {
        }
        workers.shutdownNow()
    }

    private fun serve(client: Socket) {
        client.use {
            val input = DataInputStream(client.getInputStream())
            val output = client.getOutputStream()
            if (input.readUnsignedByte() != 5) return
            val methods = input.readUnsignedByte()
            input.skipBytes(methods)
            output.write(byteArrayOf(5, 0))
            if (input.readUnsignedByte() != 5) return
            val command = input.readUnsignedByte()
            input.readUnsignedByte()
            val host = when (input.readUnsignedByte()) {
                1 -> ByteArray(4).also { input.readFully(it) }.let { InetAddress.getByAddress(it).hostAddress }
                3 -> ByteArray(input.readUnsignedByte()).also { input.readFully(it) }.toString(Charsets.US_ASCII)
                4 -> ByteArray(16).also { input.readFully(it) }.let { InetAddress.getByAddress(it).hostAddress }
                else -> return reply(output, 8)
            }
            val port = input.readUnsignedShort()
            if (command != 1) return reply(output, 7)
            val remote = Socket()
            try {
                remote.connect(InetSocketAddress(host, port), 10_000)
            } catch (e: IOException) {
                remote.close()
                return reply(output, 5)
            }
            remote.use {
                reply(output, 0)
                val upstream = thread(isDaemon = true) { pipe(input, remote.getOutputStream(), remote) }
                pipe(remote.getInputStream(), output, client)
                try {
                    upstream.join(1000)
                } catch (_: InterruptedException) {
                    // The proxy is stopping.
                }
            }
        }
    }

    private fun reply(output: OutputStream, code: Int) {
        output.write(byteArrayOf(5, code.toByte(), 0, 1, 0, 0, 0, 0, 0, 0))
        output.flush()
    }

    /** Copies until either side ends, then shuts the writing side of [target]. */
    private fun pipe(from: InputStream, to: OutputStream, target: Socket) {
        val buffer = ByteArray(16 * 1024)
        try {
            while (true) {
                val read = from.read(buffer)
                if (read < 0) break
                to.write(buffer, 0, read)
                to.flush()
            }
        } catch (_: IOException) {
        } finally {
            try {
                target.shutdownOutput()
            } catch (_: IOException) {
            }
        }
    }
}
