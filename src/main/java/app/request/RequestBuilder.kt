package app.request

import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import kotlinx.coroutines.CoroutineExceptionHandler

/** The HTTP methods of a request. */
typealias HttpMethod = Method

/** A POST request under construction: its parameters go into a form body. */
open class RequestBuilder : BodyRequest() {

    /** Path (after the host) or full URL of the request. */
    fun url(url: String) = setPath(url)

    /** The exception handler of the calling scope; requests are grouped by it. */
    fun exceptionHandler(handler: CoroutineExceptionHandler?) = setGroup(handler)

    /** The request's untyped tag. */
    fun body(tag: Any?) = tag(tag)
}
