/*
 * Two named entry points for Net's setKType on an OkHttp request builder.
 */
package app.util

import com.drake.net.request.setKType
import kotlin.reflect.KType
import okhttp3.Request

/** Records on a request the type its answer is to be converted into. */
object ClientRequestHelper {
    /**
     * Both functions do the same thing and return the same builder, so calls can be chained.
     */
    fun setResultType(builder: Request.Builder, type: KType): Request.Builder = builder.setKType(type)

    fun setResponseType(builder: Request.Builder, type: KType): Request.Builder = builder.setKType(type)
}
