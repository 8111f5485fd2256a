/*
 * Posts to a caller-supplied URL and returns the response body as a nullable String. The
 * SignParamsAction is applied to the builder after the default POST method, exception handler and
 * empty body are set. The call then executes synchronously on the current thread. Converter
 * failures other than cancellation or network exceptions are wrapped in a ConvertException that
 * carries the response.
 */
package app.browser.startup

import app.request.HttpMethod
import app.request.RequestBuilder
import app.update.SignParamsAction
import app.util.ClientRequestHelper
import app.util.ResponseConverterFactory
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class PostRequestTask(private val url: String, private val requestBlock: SignParamsAction) {

    @OptIn(ExperimentalStdlibApi::class)
    internal suspend fun run(coroutineScope: CoroutineScope): String? {
        // Stops before building anything if the scope has been cancelled.
        coroutineScope.coroutineContext.ensureActive()
        val request = RequestBuilder()
        request.url(url)
        request.method = HttpMethod.POST
        request.exceptionHandler(coroutineScope.coroutineContext[CoroutineExceptionHandler])
        request.body(null)
        // Applied last, so its edits to the request override the defaults above.
        requestBlock.invoke(request)
        // Record the expected result type so the converter can pick it up from the request
        ClientRequestHelper.setResultType(request.okHttpRequest, typeOf<String?>())
        val httpRequest = request.buildRequest()
        // execute() blocks the thread, so callers should run this off the main thread.
        val response = request.okHttpClient.newCall(httpRequest).execute()
        try {
            return ResponseConverterFactory.converterOf(response.request)
                .convert(typeOf<String?>().javaType, response) as String?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
