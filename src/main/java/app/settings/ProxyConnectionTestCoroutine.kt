/*
 * Tests the saved proxy by fetching one test page through it and failing if that request does not
 * succeed. run() builds a client from AppPrefs, adds a proxy authenticator only when both
 * credentials are set, enqueues the call, suspends until a response arrives and then checks its
 * status. Returning normally means the test passed.
 */
package app.settings

import app.callback.MultiCallbackAdapter
import java.net.InetSocketAddress
import java.net.Proxy
import kotlinx.coroutines.suspendCancellableCoroutine
import app.listeners.DispatchingCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.misc.AppPrefs
import ui.CallCancellation

class ProxyConnectionTestCoroutine(private val fragment: ProxySettingsFragment) {

    suspend fun run() {
        val proxyType = AppPrefs.proxyType
        // Proxy authentication is only used when both credentials are set
        val client = if (AppPrefs.username.isEmpty() || AppPrefs.password.isEmpty()) {
            OkHttpClient.Builder().proxy(Proxy(proxyType, InetSocketAddress(AppPrefs.host, AppPrefs.port))).build()
        } else {
            OkHttpClient.Builder()
                .proxy(Proxy(proxyType, InetSocketAddress(AppPrefs.host, AppPrefs.port)))
                .proxyAuthenticator(DispatchingCallback(6, AppPrefs.username, AppPrefs.password))
                .build()
        }
        // The test address is a setting ("securebrowser.proxyTestUrl"); without it the fixed address is used.
        val request = Request.Builder().url(System.getProperty("securebrowser.proxyTestUrl", "http://neverssl.com")!!).build()
        val call = client.newCall(request)
        // The cancellation handler is registered before the call is enqueued, so a cancellation of
        // the test coroutine already finds it in place.
        val response = suspendCancellableCoroutine<Response> { continuation ->
            continuation.invokeOnCancellation(CallCancellation(call, 0))
            call.enqueue(MultiCallbackAdapter(continuation, 7))
        }
        response.use {
            // Any status outside 200–299 throws with the HTTP reason phrase as message; use closes
            // the response either way.
            if (!it.isSuccessful) {
                throw IllegalStateException(it.message)
            }
        }
    }
}
