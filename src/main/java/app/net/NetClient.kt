/*
 * Holds process-wide network settings in one object. Several setters also copy their value into
 * NetConfig, so those assignments reach NetConfig too. app reads and writes NetConfig directly.
 * host returns its own stored value whenever NetConfig.host is empty. okHttpClient starts as a
 * client with NetCacheInterceptor added, but like converter, its starting value is not copied to
 * NetConfig until it is assigned. The remaining properties are stored only here.
 */
package app.net

import android.content.Context
import app.cache.CacheProvider
import com.drake.net.NetConfig
import app.misc.DialogFactory
import app.misc.RequestHandler
import app.network.ResponseConverter
import java.lang.ref.WeakReference
import net.dralafen.NetCacheInterceptor
import app.net.log.DefaultLogHandler
import app.net.log.LogHandler
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.Call
import okhttp3.OkHttpClient
import ui.dialog.LogDefaults
import ui.dialog.LogPolicy
import ui.dialog.LogStorage

/**
 * Process-wide network settings. app is lateinit and throws UninitializedPropertyAccessException
 * if read before it is assigned. forceCache is null until a cache is configured.
 */
object NetClient {

    var app: Context get() = NetConfig.app; set(value) { NetConfig.app = value }

    /**
     * Only assignment writes NetConfig.host, so until then NetConfig sees the default only through
     * this getter's fallback.
     */
    var host: String = "https://api.example"
        get() = NetConfig.host.ifEmpty { field }
        set(value) { field = value; NetConfig.host = value }

    var forceCache: CacheProvider? = null

    // Adds the cache interceptor unless it is already registered
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .apply {
            if (!interceptors().contains(NetCacheInterceptor)) {
                addInterceptor(NetCacheInterceptor)
            }
        }
        .build()
        set(value) { field = value; NetConfig.okHttpClient = value }

    var debug: Boolean = true

    var tag: String = "NET_LOG"

    var converter: ResponseConverter = ResponseConverter()
        set(value) { field = value; NetConfig.converter = value }

    var dialogFactory: DialogFactory = DialogFactory()

    var errorHandler: RequestHandler = RequestHandler()

    /**
     * Holds calls through weak references, so a queued entry does not keep its Call reachable and
     * may read back null once the Call is collected.
     */
    val logQueue = ConcurrentLinkedQueue<WeakReference<Call>>()

    var logHandler: LogHandler = DefaultLogHandler

    var logStorage: LogStorage = LogDefaults.storage

    var logPolicy: LogPolicy = LogDefaults.policy
}
