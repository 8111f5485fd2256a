package app.update

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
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
 * GETs the update info (/conf/v1/up.js), signed with timestamp, and converts the response into an
 * [UpdateVersionBean]. The call blocks the calling thread, so callers run it on IO.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.fetchUpdateVersion(timestamp: Long): UpdateVersionBean? {
    coroutineContext.ensureActive()
    val request: BaseRequest = UrlRequest()
    request.setPath("/conf/v1/up.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(null)
    DaoCallWrapper(6, timestamp).invoke(request)
    request.okHttpRequest.setKType(typeOf<UpdateVersionBean?>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return try {
        response.request.converter().onConvert<Any?>(typeOf<UpdateVersionBean?>().javaType, response) as UpdateVersionBean?
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
