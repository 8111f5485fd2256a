package app.browser.startup

import android.content.Context
import app.update.DaoCallWrapper
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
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
        // Stop early if the scope was cancelled before the request is built.
        scope.coroutineContext.ensureActive()
        val request: W1.a_2 = W1.e_2()
        request.d("/conf/v1/app.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
        request.c = W1.d_2.GET
        val handler = scope.coroutineContext.get(CoroutineExceptionHandler.Key)
        // The scope's exception handler, if any, is handed to the request.
        request.c(handler)
        request.e(null)
        builder.invoke(request)
        val context: Context = N1.a_2.a
        W2.m5_2.a(request.d, typeOf<AppConfigBean?>())
        val okRequest = request.b()
        // OkHttp's execute() blocks the calling thread until the response arrives.
        val response = request.e.newCall(okRequest).execute()
        try {
            return W2.o5_2.a(response.request).a(typeOf<AppConfigBean?>().javaType, response) as AppConfigBean?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
