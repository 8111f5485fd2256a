/*
 * Routes each OkHttp request through a CacheProvider chosen per request or globally, following its
 * CacheMode, and wraps request and response bodies for upload and download progress. Each call is
 * added as a weak reference to NetClient.logQueue before it runs; it is removed in the finally
 * block when no response body exists, otherwise the response body wrapper gets a LogQueueRemover
 * for the chain. Low-level network errors come out as the matching Net exceptions.
 */
package net.dralafen

import app.body.LogQueueRemover
import app.body.ProgressRequestBody
import app.cache.CacheMode
import app.cache.CacheProvider
import app.net.NetClient
import app.progress.ProgressTag
import app.progress.UploadProgressTag
import app.util.ResponseBodyWrapper
import com.drake.net.exception.HttpFailureException
import com.drake.net.exception.NetConnectException
import com.drake.net.exception.NetException
import com.drake.net.exception.NetSocketTimeoutException
import com.drake.net.exception.NetUnknownHostException
import com.drake.net.exception.NoCacheException
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存拦截器
 */
internal object NetCacheInterceptor : Interceptor {

    /**
     * 追踪请求
     */
    private fun Interceptor.Chain.trackCall() {
        NetClient.logQueue.add(WeakReference(call()))
    }

    /**
     * 请求结束, 取消追踪
     */
    private fun Interceptor.Chain.untrackCall() {
        // Cleared references met on the way are pruned; the walk stops at the first match, so
        // later entries are left as they are.
        with(NetClient.logQueue.iterator()) {
            while (hasNext()) {
                val reference = next()
                val call = reference.get()
                if (call == null) {
                    remove()
                    continue
                }
                if (call == this@untrackCall.call()) {
                    remove()
                    break
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body?.let { body ->
            ProgressRequestBody(body, request.tag(UploadProgressTag::class.java))
        }
        // A per-request CacheProvider tag overrides the global forceCache. If both are null, the
        // request is not cached here.
        val cache = (request.tag(CacheProvider::class.java) ?: NetClient.forceCache)
        val cacheMode = request.tag(CacheMode::class.java)
        val builder = request.newBuilder()
        // With both a cache and a mode, OkHttp's own cache is told not to read or store, leaving
        // caching to the CacheProvider; with a cache but no mode the headers stay as sent.
        if (cache != null && cacheMode != null) {
            builder.cacheControl(CacheControl.Builder().noCache().noStore().build())
        }
        val netRequest = builder.method(request.method, requestBody).build()
        var response: Response? = null
        try {
            chain.trackCall()
            response = if (cache != null) {
                // ONLY_NETWORK_LOCAL reads only the cache and throws on a miss; NETWORK_LOCAL
                // tries the cache first and fetches and stores on a miss; LOCAL fetches and
                // stores, falling back to the cache on any Exception; ONLY_LOCAL always fetches
                // and stores; a null mode just fetches.
                when (cacheMode) {
                    CacheMode.ONLY_NETWORK_LOCAL -> cache.get(netRequest) ?: throw NoCacheException(netRequest)
                    CacheMode.NETWORK_LOCAL -> cache.get(netRequest)
                        ?: cache.put(chain.proceed(netRequest))
                    CacheMode.LOCAL -> try {
                        cache.put(chain.proceed(netRequest))
                    } catch (error: Exception) {
                        cache.get(netRequest) ?: throw NoCacheException(netRequest)
                    }
                    CacheMode.ONLY_LOCAL -> cache.put(chain.proceed(netRequest))
                    else -> chain.proceed(netRequest)
                }
            } else {
                chain.proceed(netRequest)
            }
            response = response.newBuilder().body(
                response.body?.let {
                    ResponseBodyWrapper.wrap(
                        it,
                        netRequest.tag(ProgressTag::class.java),
                        LogQueueRemover(chain, 1)
                    )
                }
            ).build()
            return response
        } catch (e: SocketTimeoutException) {
            throw NetSocketTimeoutException(netRequest, e.message, e)
        } catch (e: ConnectException) {
            throw NetConnectException(netRequest, cause = e)
        } catch (e: UnknownHostException) {
            throw NetUnknownHostException(netRequest, e.message)
        } catch (e: NetException) {
            throw e
        } catch (throwable: Throwable) {
            throw HttpFailureException(netRequest, cause = throwable)
        } finally {
            // 没有响应体时取消追踪
            if (response?.body == null) {
                chain.untrackCall()
            }
        }
    }
}
