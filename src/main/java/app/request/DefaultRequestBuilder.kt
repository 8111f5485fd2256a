package app.request

import com.drake.net.request.UrlRequest
import kotlinx.coroutines.CoroutineExceptionHandler

/** A GET request under construction: its parameters go into the URL's query. */
open class HttpRequestBuilder : UrlRequest() {

    /** The exception handler of the calling scope; requests are grouped by it. */
    fun setExceptionHandler(handler: CoroutineExceptionHandler?) = setGroup(handler)

    /** Sets the request's untyped tag. */
    fun setTag(tag: Any?) = tag(tag)
}

/** The request builder the app's GET requests start from. */
open class DefaultRequestBuilder : HttpRequestBuilder()
