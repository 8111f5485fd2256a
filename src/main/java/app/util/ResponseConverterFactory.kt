/*
 * Wraps the NetConverter attached to an OkHttp request; all three entry points give the same
 * Converter, whose convert hands the type and response to onConvert.
 */
package app.util

import com.drake.net.convert.NetConverter
import com.drake.net.request.converter
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.Response

/** The converter a request's answer goes through (the one the network settings name). */
object ResponseConverterFactory {

    /**
     * converter() reads the converter that the Net library stored on this request.
     */
    fun converterOf(request: Request): Converter = Converter(request.converter())

    fun forRequest(request: Request): Converter = converterOf(request)

    fun converterFor(request: Request): Converter = converterOf(request)

    class Converter(private val converter: NetConverter) {
        fun convert(type: Type, response: Response): Any? = converter.onConvert<Any?>(type, response)
    }
}
