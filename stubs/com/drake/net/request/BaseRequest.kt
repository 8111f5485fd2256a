// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. A request being put together, and its execution.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.tag.NetTag
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlin.reflect.KType
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

enum class Method {
    GET, POST, HEAD, OPTIONS, TRACE, DELETE, PUT, PATCH
}

abstract class BaseRequest {

    /** Path or full URL; a path is put after [NetConfig.host]. */
    protected var pathValue: String? = null

    protected val queries = LinkedHashMap<String, String?>()

    open var method: Method = Method.GET

    /** The OkHttp builder behind this request; tags set on it travel with the request. */
    open var okHttpRequest: Request.Builder = Request.Builder()

    /** The client this request is sent with. */
    open var okHttpClient: OkHttpClient = NetConfig.okHttpClient

    /** Group the request belongs to (used to cancel requests together). */
    protected var groupTag: Any? = null

    open fun setPath(path: String?) {
        this.pathValue = path
    }

    open fun setGroup(group: Any?) {
        // In this stub the group is only stored here and never tagged on the OkHttp request; Net
        // puts it on the request so that requests can be cancelled by group.
        this.groupTag = group
    }

    /** Sets the request's untyped tag. */
    open fun tag(tag: Any?) {
        okHttpRequest.tag(tag)
    }

    /** Adds a query parameter (a null value adds the name alone). */
    open fun param(name: String, value: String?) {
        queries[name] = value
    }

    open fun setDownloadFileName(name: String?) {
        okHttpRequest.tag(NetTag.DownloadFileName::class.java, NetTag.DownloadFileName(name))
    }

    open fun setDownloadDir(dir: File?) {
        okHttpRequest.tag(NetTag.DownloadFileDir::class.java, NetTag.DownloadFileDir(dir?.absolutePath))
    }

    protected open fun httpUrl(): HttpUrl {
        val target = pathValue.orEmpty()
        val full = if (target.startsWith("http://", true) || target.startsWith("https://", true)) {
            target
        } else {
            NetConfig.host.trimEnd('/') + "/" + target.trimStart('/')
        }
        val builder = full.toHttpUrl().newBuilder()
        for ((name, value) in queries) builder.addQueryParameter(name, value)
        return builder.build()
    }

    protected open fun requestBody(): RequestBody? = null

    /** Builds the OkHttp request from what was set. */
    open fun buildRequest(): Request {
        return okHttpRequest.method(method.name, requestBody()).url(httpUrl()).build()
    }

    /** Sends the request on the calling thread and converts the answer into [type]. */
    @Suppress("UNCHECKED_CAST")
    open fun <M> execute(type: Type): M {
        val response = okHttpClient.newCall(buildRequest()).execute()
        try {
            // Here converter() always gives NetConfig.converter, whereas Net first uses a
            // converter set on the request itself.
            return response.request.converter().onConvert<Any?>(type, response) as M
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}

/** A request whose parameters go into the URL's query. */
open class UrlRequest : BaseRequest()

/** A request whose parameters go into a form body. */
open class BodyRequest : BaseRequest() {

    override var method: Method = Method.POST

    private val form = LinkedHashMap<String, String>()

    override fun param(name: String, value: String?) {
        if (value == null) form.remove(name) else form[name] = value
    }

    override fun requestBody(): RequestBody {
        val builder = FormBody.Builder()
        for ((name, value) in form) builder.add(name, value)
        return builder.build()
    }
}

/** Records the type the answer of this request is to be converted into. */
fun Request.Builder.setKType(type: KType): Request.Builder =
    tag(NetTag.RequestKType::class.java, NetTag.RequestKType(type))

/** The converter of this request: [NetConfig.converter]. */
fun Request.converter(): NetConverter = NetConfig.converter
