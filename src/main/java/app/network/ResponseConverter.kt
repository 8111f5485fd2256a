/*
 * Converts a response by the requested type: raw body, whole response, text or file, with anything
 * else parsed as JSON by one shared Gson.
 */
package app.network

import com.drake.net.convert.NetConverter
import com.google.gson.Gson
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.lang.reflect.Type

/**
 * Turns a response into the requested type: the body itself, its text, a downloaded file, or its JSON
 * read with Gson.
 */
open class ResponseConverter : NetConverter {

    private val gson = Gson()

    @Suppress("UNCHECKED_CAST")
    override fun <R> onConvert(succeed: Type, response: Response): R? {
        // A null body gives null for every requested type, Response included.
        val body = response.body ?: return null
        // Matching uses equals, so only exact classes match; a parameterized type such as
        // List<String> falls through to Gson.
        return when (succeed) {
            ResponseBody::class.java -> body as R
            Response::class.java -> response as R
            String::class.java -> body.string() as R
            // Downloads (named by the request's download tags) are saved as Net saves them.
            File::class.java -> NetConverter.DEFAULT.onConvert<R>(succeed, response)
            else -> gson.fromJson<R>(body.charStream(), succeed)
        }
    }
}
