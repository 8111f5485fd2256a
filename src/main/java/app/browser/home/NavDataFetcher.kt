/*
 * Performs a blocking GET for navigation data on the calling thread and converts the response into
 * BrowserNavData. The builder is set up in a fixed order: path, method, the scope's exception
 * handler and tag, then the DaoCallWrapper. The result type is set last, and then the request is
 * built and executed.
 */
package app.browser.home

import app.request.DefaultRequestBuilder
import app.request.HttpMethod
import app.request.HttpRequestBuilder
import app.update.DaoCallWrapper
import app.util.ClientRequestHelper
import app.util.ResponseConverterFactory
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class NavDataFetcher(private val requestConfigurer: DaoCallWrapper) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun fetch(scope: CoroutineScope): BrowserNavData? {
        // Cancellation is checked before any network work, so a cancelled scope throws instead of
        // sending the request.
        scope.coroutineContext.ensureActive()
        val requestBuilder: HttpRequestBuilder = DefaultRequestBuilder()
        requestBuilder.setPath("/conf/v1/nav_agent.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
        requestBuilder.method = HttpMethod.GET
        requestBuilder.setExceptionHandler(scope.coroutineContext[CoroutineExceptionHandler])
        requestBuilder.setTag(null)
        // The wrapper runs after the defaults are set, so whatever it changes on the builder is in
        // place when the request is built.
        requestConfigurer.invoke(requestBuilder)
        ClientRequestHelper.setResultType(requestBuilder.okHttpRequest, typeOf<BrowserNavData?>())
        val request = requestBuilder.buildRequest()
        val response = requestBuilder.okHttpClient.newCall(request).execute()
        // Only conversion is inside the try, so errors from execute propagate as they are.
        // Cancellation and network exceptions are rethrown unchanged, and any other converter
        // failure is wrapped in a ConvertException that carries the response.
        return try {
            ResponseConverterFactory.forRequest(response.request)
                .convert(typeOf<BrowserNavData?>().javaType, response) as BrowserNavData?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
