/*
 * Wraps the request library's UrlRequest in Kotlin properties whose setters forward to it. Setting
 * exceptionHandler also sets the request group, and setting converter also sets the tag. typeInfo
 * and client expose the underlying OkHttp request builder and client, and build turns the
 * accumulated settings into an OkHttp Request.
 */
package app.http

import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.OkHttpClient
import okhttp3.Request

/** The HTTP methods of a request. */
typealias HttpMethod = Method

/** A GET request under construction: its parameters go into the URL's query. */
open class DefaultRequestBuilder : UrlRequest() {

    /** Path (after the host) or full URL of the request. */
    fun url(url: String) = setPath(url)

    /** The exception handler of the calling scope; requests are grouped by it. */
    var exceptionHandler: CoroutineExceptionHandler? = null
        set(value) { field = value; setGroup(value) }

    /** The request's untyped tag. */
    var converter: Any? = null
        set(value) { field = value; tag(value) }

    /** The OkHttp builder that carries the type the answer is converted into. */
    val typeInfo: Request.Builder
        get() = okHttpRequest

    /** The client this request is sent with. */
    val client: OkHttpClient
        get() = okHttpClient

    fun build(): Request = buildRequest()
}
