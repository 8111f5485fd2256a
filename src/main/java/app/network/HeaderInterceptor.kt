/*
 * Adds the JVM's http.agent property as User-Agent to requests lacking one; an explicit header or
 * an empty property leaves the request unchanged.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Gives requests without a User-Agent the device's HTTP agent instead of OkHttp's own.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val agent = System.getProperty("http.agent")
        if (request.header("User-Agent") != null || agent.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build())
    }
}
