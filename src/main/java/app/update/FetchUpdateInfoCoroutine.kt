/*
 * Fetches update information over HTTP and converts the response into an UpdateVersionBean. The
 * configurer runs after the path, method and group are set and before the request is built, so it
 * can change any of them. The call uses execute, which blocks the calling thread until the
 * response arrives. Converter failures other than cancellation and NetException are wrapped in a
 * ConvertException that carries the response.
 */
package app.update

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.NetConfig
import com.drake.net.request.BaseRequest
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.telrilix.securebrowser.model.ipa.UpdateVersionBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Requests the update info with a GET request and converts the response
 * into an [UpdateVersionBean].
 */
class FetchUpdateInfoCoroutine(private val configurer: DaoCallWrapper) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun fetch(scope: kotlinx.coroutines.CoroutineScope): UpdateVersionBean? {
        // Throws CancellationException up front if the scope is already cancelled, before any
        // request work begins.
        scope.coroutineContext.ensureActive()
        val request: BaseRequest = UrlRequest()
        request.setPath("/conf/v1/up.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
        request.method = Method.GET
        // Groups the request under the scope's exception handler, which is null if the context
        // holds none.
        request.setGroup(scope.coroutineContext[CoroutineExceptionHandler])
        request.tag(null)
        configurer.invoke(request)
        val context = NetConfig.app
        // Stores the target KType on the OkHttp request; the same type is passed again to
        // onConvert below.
        request.okHttpRequest.setKType(typeOf<UpdateVersionBean?>())
        val okHttpRequest = request.buildRequest()
        // Network failures from execute propagate from here, outside the try below, so they are
        // not wrapped in ConvertException.
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        return try {
            response.request.converter()
                .onConvert<Any?>(typeOf<UpdateVersionBean?>().javaType, response) as UpdateVersionBean?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
