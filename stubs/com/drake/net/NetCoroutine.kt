// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. Requests started from a coroutine scope.
package com.drake.net

import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.setKType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

/**
 * Sends a GET to [path] (a full URL, or a path after [NetConfig.host]) on the IO dispatcher and
 * converts the answer into [M]. [tag] goes on the request; [block] can change the request first.
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified M> CoroutineScope.Get(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null,
): Deferred<M> = async(Dispatchers.IO) {
    coroutineContext.ensureActive()
    val request = UrlRequest()
    request.setPath(path)
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    block?.invoke(request)
    request.okHttpRequest.setKType(typeOf<M>())
    request.execute<M>(typeOf<M>().javaType)
}
