package app.net

import android.content.Context
import net.dralafen.NetCacheInterceptor
import app.net.log.DefaultLogHandler
import app.net.log.LogHandler
import app.net.sink.LogSink
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.OkHttpClient
import ui.dialog.LogDefaults
import ui.dialog.LogPolicy
import ui.dialog.LogStorage

/**
 * Process-wide network settings. app and logSink are lateinit and throw
 * UninitializedPropertyAccessException if read before they are assigned.
 */
object NetClient {

    lateinit var app: Context

    var host: String = ""

    lateinit var logSink: LogSink

    // Adds the cache interceptor unless it is already registered
    var httpClient: OkHttpClient = OkHttpClient.Builder()
        .apply {
            if (!interceptors().contains(NetCacheInterceptor)) {
                addInterceptor(NetCacheInterceptor)
            }
        }
        .build()

    var loggingEnabled: Boolean = true

    var logTag: String = "NET_LOG"

    /**
     * ConcurrentLinkedQueue lets several threads add and poll without locking.
     */
    val logQueue = ConcurrentLinkedQueue<Any>()

    var logHandler: LogHandler = DefaultLogHandler

    var logStorage: LogStorage = LogDefaults.storage

    var logPolicy: LogPolicy = LogDefaults.policy
}
