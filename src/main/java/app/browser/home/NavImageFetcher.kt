/*
 * Fetches and converts the navigation image config in one suspending call. It checks for
 * cancellation, builds a GET request for a fixed path, lets the injected DaoCallWrapper adjust the
 * builder, executes the call, and converts the response to ImgDecBean?.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.browser.home

import app.http.DefaultRequestBuilder
import app.http.HttpMethod
import app.update.DaoCallWrapper
import app.util.ClientRequestHelper
import app.util.ResponseConverterFactory

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.telrilix.securebrowser.model.ImgDecBean

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive

class NavImageFetcher(
    private val configurer: DaoCallWrapper
) {
    suspend fun fetch(): ImgDecBean? {
        val context = coroutineContext
        context.ensureActive()
        val builder =
            DefaultRequestBuilder().apply {
                url("/conf/v1/nav_agent_img.js?ver=104&platform=1&package_name=com.telrilix.securebrowser")
                method =
                    HttpMethod.GET
                exceptionHandler = context[CoroutineExceptionHandler]
                converter =
                    null
                // Runs after the defaults, so the wrapper can override the url, method, handler or
                // converter.
                configurer.invoke(this)
            }
        ClientRequestHelper.setResponseType(
            builder.typeInfo,
            typeOf<ImgDecBean?>()
        )
        val request = builder.build()
        // Executed synchronously; exceptions thrown here are not wrapped by the catches below.
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverterFactory.converterFor(response.request)
                .convert(typeOf<ImgDecBean?>().javaType, response) as ImgDecBean?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
