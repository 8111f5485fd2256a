/*
 * Fetches the app configuration with a blocking GET and converts the response body into an
 * AppConfigBean. The caller's DaoCallWrapper edits the request before it is built. The target type
 * is set on the request so the converter knows what to produce.
 */
package app.browser.startup

import android.content.Context
import app.update.DaoCallWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class FetchAppConfigTask(
    private val builder: DaoCallWrapper
) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun run(scope: CoroutineScope): AppConfigBean? {
        // Throws if the scope is already cancelled, so no request is sent.
        scope.coroutineContext.ensureActive()
        val request: BaseRequest = UrlRequest()
        request.setPath("/conf/v1/app.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
        request.method = Method.GET
        val handler = scope.coroutineContext.get(CoroutineExceptionHandler.Key)
        request.setGroup(handler)
        request.tag(null)
        builder.invoke(request)
        val context: Context = NetConfig.app
        request.okHttpRequest.setKType(typeOf<AppConfigBean?>())
        val okRequest = request.buildRequest()
        // execute blocks the current thread until the response arrives.
        val response = request.okHttpClient.newCall(okRequest).execute()
        // Cancellation and Net errors pass through unchanged; any other converter failure is
        // wrapped in a ConvertException that carries the response.
        try {
            return response.request.converter().onConvert<Any?>(typeOf<AppConfigBean?>().javaType, response) as AppConfigBean?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
