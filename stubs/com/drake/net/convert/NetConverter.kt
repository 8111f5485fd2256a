// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. Turns an OkHttp response into the type a caller asked for.
package com.drake.net.convert

import com.drake.net.exception.ConvertException
import com.drake.net.exception.HttpResponseException
import com.drake.net.tag.NetTag
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import okhttp3.Response
import okhttp3.ResponseBody

interface NetConverter {

    /** Converts [response] into [succeed]. */
    @Throws(Throwable::class)
    fun <R> onConvert(succeed: Type, response: Response): R?

    companion object {
        /**
         * The default: a 2xx answer becomes the Response, its ResponseBody, its text, its bytes, a
         * downloaded File (named by the NetTag download tags) or, for any other type, its JSON read
         * with Gson. Any other status is an [HttpResponseException].
         */
        @JvmField
        val DEFAULT: NetConverter = object : NetConverter {
            private val gson = Gson()

            @Suppress("UNCHECKED_CAST")
            override fun <R> onConvert(succeed: Type, response: Response): R? {
                // Every non-2xx status gives a plain HttpResponseException here, whereas Net's
                // DEFAULT throws RequestParamsException for 4xx and ServerResponseException for
                // 5xx.
                if (!response.isSuccessful) {
                    throw HttpResponseException(response, "HTTP ${response.code}")
                }
                return when (succeed) {
                    Response::class.java -> response as R
                    ResponseBody::class.java -> response.body as R
                    String::class.java -> response.body?.string() as R
                    ByteArray::class.java -> response.body?.bytes() as R
                    File::class.java -> download(response) as R
                    else -> {
                        val body = response.body ?: return null
                        try {
                            // Reading any other type as JSON with Gson is this stub's own
                            // behaviour; Net's DEFAULT throws a ConvertException for a type it
                            // does not handle.
                            gson.fromJson<R>(body.charStream(), succeed)
                        } catch (e: Exception) {
                            throw ConvertException(response, "The response could not be read as $succeed", e)
                        }
                    }
                }
            }

            private fun download(response: Response): File {
                val request = response.request
                val dir = request.tag(NetTag.DownloadFileDir::class.java)?.value
                    ?: NetConfigAccess.cacheDir()
                val name = request.tag(NetTag.DownloadFileName::class.java)?.value
                    ?: response.request.url.pathSegments.lastOrNull { it.isNotEmpty() }
                    ?: "download"
                val folder = File(dir).also { it.mkdirs() }
                val file = File(folder, name)
                val body = response.body ?: throw ConvertException(response, "The response has no body")
                val temp = File(folder, "$name.net-download")
                body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
                if (file.exists()) file.delete()
                if (!temp.renameTo(file)) {
                    temp.copyTo(file, overwrite = true)
                    temp.delete()
                }
                return file
            }
        }
    }
}

private object NetConfigAccess {
    fun cacheDir(): String = com.drake.net.NetConfig.app.cacheDir.absolutePath
}
