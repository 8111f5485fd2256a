/*
 * Stores and rebuilds OkHttp responses in a DiskLruCache. put drains the body into memory, writes
 * a line-based metadata entry and the raw body, and returns a copy with a fresh in-memory body;
 * get reads the same layout back, so both must change together.
 */
package app.net.cache

import app.cache.CacheProvider
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.cache.DiskLruCache
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import java.io.IOException

/**
 * A CacheProvider over the DiskLruCache of the OkHttp cache. Entries are keyed by the MD5 of the
 * request URL; entry 0 holds the status line and headers, entry 1 the body. Only successful
 * responses are stored.
 */
class DiskLruCacheWrapper(private val cache: DiskLruCache) : CacheProvider {

    /**
     * Lowercase hex MD5 of the full URL, so method and headers are ignored: a GET and a POST to
     * one URL share an entry.
     */
    private fun key(request: Request): String = request.url.toString().encodeUtf8().md5().hex()

    override fun get(request: Request): Response? {
        // An IOException on lookup counts as a miss.
        val snapshot = try {
            cache.get(key(request))
        } catch (e: IOException) {
            null
        } ?: return null
        snapshot.use {
            val meta = it.getSource(0).buffer()
            // Order: code, message, protocol, header count, then a name line and a value line per
            // header; e.g. "200", "OK", "http/1.1", "1", name, value.
            val code = meta.readUtf8LineStrict().toInt()
            val message = meta.readUtf8LineStrict()
            val protocol = Protocol.get(meta.readUtf8LineStrict())
            val headerCount = meta.readUtf8LineStrict().toInt()
            val headers = Headers.Builder()
            for (i in 0 until headerCount) {
                // addUnsafeNonAscii takes stored values as they are, without OkHttp's header
                // character check.
                headers.addUnsafeNonAscii(meta.readUtf8LineStrict(), meta.readUtf8LineStrict())
            }
            val builtHeaders = headers.build()
            val body = it.getSource(1).buffer().readByteArray()
                .toResponseBody(builtHeaders["Content-Type"]?.toMediaTypeOrNull())
            return Response.Builder()
                .request(request)
                .protocol(protocol)
                .code(code)
                .message(message)
                .headers(builtHeaders)
                .body(body)
                .build()
        }
    }

    override fun put(response: Response): Response {
        val body = response.body
        // Non-2xx and bodiless responses are returned as is and not stored.
        if (!response.isSuccessful || body == null) return response
        val contentType = body.contentType()
        // Reads the whole body into memory and consumes the original, which is why a rebuilt
        // response is returned.
        val bytes = body.bytes()
        val editor = try {
            cache.edit(key(response.request))
        } catch (e: IOException) {
            null
        }
        // edit gives null while another editor holds the key; then nothing is written but the
        // buffered response is still returned.
        if (editor != null) {
            try {
                editor.newSink(0).buffer().use { sink ->
                    sink.writeUtf8(response.code.toString()).writeByte('\n'.code)
                    sink.writeUtf8(response.message).writeByte('\n'.code)
                    sink.writeUtf8(response.protocol.toString()).writeByte('\n'.code)
                    sink.writeUtf8(response.headers.size.toString()).writeByte('\n'.code)
                    for (i in 0 until response.headers.size) {
                        sink.writeUtf8(response.headers.name(i)).writeByte('\n'.code)
                        sink.writeUtf8(response.headers.value(i)).writeByte('\n'.code)
                    }
                }
                editor.newSink(1).buffer().use { it.write(bytes) }
                editor.commit()
            } catch (e: IOException) {
                // abort drops the half-written entry so it is not published.
                editor.abort()
            }
        }
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }
}
