/*
 * An OkHttp interceptor that rebuilds the request with the configured headers, logs it, passes it
 * on and logs the response.
 */
package app.logging

import android.util.Log
import app.httplog.LogConfig
import app.net.NetClient
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Adds the configured headers to every request and logs the call to logcat, under NetClient.tag,
 * as far as the config's level and type ask.
 */
class LoggingInterceptor(private val config: LogConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in config.headers) {
            // header replaces any existing header of the same name rather than adding a second
            // one.
            builder.header(name, value)
        }
        val request = builder.build()
        val level = config.level
        // Bit 1 of type selects the request side. The enum's order makes >= HEADERS true for BODY
        // as well.
        if (level != LogLevel.NONE && config.type and 1 != 0) {
            Log.d(NetClient.tag, "--> ${request.method} ${request.url}")
            if (level >= LogLevel.HEADERS) Log.d(NetClient.tag, request.headers.toString())
            val body = request.body
            if (level == LogLevel.BODY && body != null) {
                val buffer = Buffer()
                // The body is copied into a buffer so it can be decoded as UTF-8 for the log.
                body.writeTo(buffer)
                Log.d(NetClient.tag, buffer.readUtf8())
            }
        }
        val response = chain.proceed(request)
        if (level != LogLevel.NONE && config.type and 2 != 0) {
            Log.d(NetClient.tag, "<-- ${response.code} ${response.message} ${response.request.url}")
            if (level >= LogLevel.HEADERS) Log.d(NetClient.tag, response.headers.toString())
            // peekBody copies the body without consuming it, so the caller can still read the full
            // response.
            if (level == LogLevel.BODY) Log.d(NetClient.tag, response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}
