// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. The exceptions a request can end with.
package com.drake.net.exception

import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/** Base of every failure of a Net request; [request] is the request that failed. */
open class NetException(
    open val request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : IOException(message, cause) {

    override fun getLocalizedMessage(): String? {
        return (if (message == null) "" else "$message ") + request.url
    }
}

/** The request could not be carried out (no answer, broken connection, ...). */
open class HttpFailureException(
    request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : NetException(request, message, cause)

/** A connection to the server could not be opened. */
class NetConnectException(
    request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : NetException(request, message, cause)

/** The host name could not be resolved. */
class NetUnknownHostException(
    request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : NetException(request, message, cause)

/** The server did not answer in time. */
class NetSocketTimeoutException(
    request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : NetException(request, message, cause)

/** A cache-only read found nothing in the cache. */
class NoCacheException(
    request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : NetException(request, message, cause)

/** The server answered, but the answer is an error or cannot be used; [response] is that answer. */
open class HttpResponseException(
    open val response: Response,
    message: String? = null,
    cause: Throwable? = null,
    var tag: Any? = null,
) : NetException(response.request, message, cause)

/** The answer could not be turned into the wanted type. */
class ConvertException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null,
    tag: Any? = null,
) : HttpResponseException(response, message, cause, tag)
