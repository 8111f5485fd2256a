/*
 * Process-wide application object that serves as a coroutine scope on the main thread, holds VPN
 * connection flags and the open-tab list, and builds the OkHttp client that NetClient uses. The
 * client is built lazily through httpClientLazy, which calls configureHttpClient once with
 * BuildConfig.DEBUG. instance must already be assigned by then, because reading an unset lateinit
 * property throws. That same flag decides the fixed SOCKS proxy, AppPrefs.isProxyEnabled and the
 * Glide configuration.
 */
package com.telrilix.securebrowser.ppa

import app.dispatch2.CookieStore

import app.base.BaseApplication
import app.base.GlideConfig

import app.misc.AppPrefs
import app.misc.DialogFactory
import app.misc.RequestHandler

import app.net.cache.DiskLruCacheWrapper

import android.content.ComponentCallbacks2

import com.github.forjrking.image.glide.AppGlideModuleIml

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.OkHttpUtils

import org.adblockplus.libadblockplus.android.settings.AdblockHelper

import app.httplog.LogConfig
import app.network.HeaderInterceptor
import app.network.ResponseConverter
import app.logging.LoggingInterceptor
import app.logging.LogLevel
import app.net.NetClient
import net.dralafen.NetCacheInterceptor

class AndroidApplication : BaseApplication(), CoroutineScope {

    /**
     * This is computed on every read. With a SupervisorJob, a failing child coroutine does not
     * cancel its siblings, while cancelling supervisorJob cancels everything launched in this
     * scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + supervisorJob

    val supervisorJob: CompletableJob = SupervisorJob()

    var visibleCount = 0

    /** Set while a VPN connection attempt runs; a timed-out attempt clears it. */
    var connectLocked = false

    /** The browser screen, whose VPN entry a reconnect started elsewhere updates (AppProvider.refresh). */
    var browserHome: java.lang.ref.WeakReference<app.browser.home.AbstractBrowserHome>? = null

    fun setLocked(locked: Boolean) {
        connectLocked = locked
    }

    fun configureHttpClient(overrideAllCache: Boolean) {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(10L, TimeUnit.SECONDS)
        builder.writeTimeout(10L, TimeUnit.SECONDS)
        // Disk cache in the app's cache directory, limited to 134217728 bytes (128 MiB).
        builder.cache(Cache(instance.cacheDir, 134217728L))

        val logConfig = LogConfig()
        logConfig.level = LogLevel.NONE
        logConfig.type = 3
        logConfig.headers["platform"] = "1"
        logConfig.headers["package_name"] = "com.example.app"
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before HeaderInterceptor handles it.
        builder.addInterceptor(LoggingInterceptor(logConfig))
        builder.addInterceptor(HeaderInterceptor())
        builder.cookieJar(CookieStore(instance))

        // route traffic through the configured SOCKS proxy when requested
        val proxyHost = AppPrefs.proxyHost
        // A true flag and a non-empty host are both required. An empty host leaves routing to the
        // proxy selector below.
        if (overrideAllCache && proxyHost.length > 0) {
            val proxyPort = AppPrefs.proxyPort
            builder.proxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress(proxyHost, proxyPort)))
        }
        // Otherwise the proxy settings decide each request's proxy; a proxy's 407 is answered once.
        val proxySettings = app.proxy.ProxyManager()
        builder.proxySelector(app.proxy.ProxySelectorImpl(proxySettings))
        builder.proxyAuthenticator(app.proxy.ProxyAuthenticator(proxySettings))

        val tag = NetClient.tag
        NetClient.debug = false
        NetClient.tag = tag
        NetClient.converter = ResponseConverter()
        NetClient.dialogFactory = DialogFactory()
        NetClient.errorHandler = RequestHandler()
        NetClient.host = System.getProperty("securebrowser.host", "https://api.example")
        NetClient.app = this

        // the network interceptor must be present on the builder and on the built client
        val netInterceptor = NetCacheInterceptor
        if (!builder.interceptors().contains(netInterceptor)) {
            builder.addInterceptor(netInterceptor)
        }
        // NetCacheInterceptor ends up last in the application chain, after the logging and header
        // interceptors.
        var client = builder.build()
        if (!client.interceptors.contains(netInterceptor)) {
            client = client.newBuilder().addInterceptor(netInterceptor).build()
        }
        NetClient.okHttpClient = client
        // forceCache wraps the same disk cache the client writes to. It is null only if the client
        // has no cache.
        NetClient.forceCache = client.cache?.let { DiskLruCacheWrapper(OkHttpUtils.diskLruCache(it)) }

        AppPrefs.isProxyEnabled = overrideAllCache
        // Primary mode switches secondary mode off, so the two are not both true after this call.
        if (AppPrefs.isPrimaryMode) {
            AppPrefs.isSecondaryMode = false
        } else {
            AppPrefs.isPrimaryMode
        }
        AppGlideModuleIml.config = GlideConfig(overrideAllCache)
    }

    /** Records whether the VPN proxy is up; the browser and the VPN screens read it from AppPrefs. */
    fun setProxyConnected(connected: Boolean) {
        app.misc.AppPrefs.proxyActive = connected
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val isTrimmable = level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
        // The ad-block provider is released only at TRIM_MEMORY_RUNNING_CRITICAL and only once the
        // ad-block helper is initialized. Other levels get only the default handling.
        if (!isTrimmable || !AdblockHelper.get().isInit()) return
        AdblockHelper.get().provider.release()
    }

    companion object {

        lateinit var instance: AndroidApplication

        /** The open tabs (BrowserTabItem), the current one at index 0. */
        @JvmField
        var registeredItems: MutableList<Any?> = mutableListOf()

        lateinit var sharedSetting: CookieStore

        val httpClientLazy = lazy {
            instance.configureHttpClient(com.telrilix.securebrowser.BuildConfig.DEBUG)
        }
    }
}
