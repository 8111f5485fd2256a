package app.settings

import app.listeners.DispatchingCallback
import app.misc.AppPrefs
import app.misc.SubscriptionState
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The proxy connection test of the proxy settings screen: loads http://neverssl.com through the
 * saved proxy while a loading dialog shows, then reports the outcome (null error = success).
 */
class ProxyTestCoroutine(private val fragment: ProxySettingsFragment) {

    suspend fun run() {
        val dialog = SubscriptionState(fragment.requireContext())
        dialog.show()
        try {
            withContext(Dispatchers.IO) { connect() }
            fragment.showTestResult(null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            fragment.showTestResult(e)
        } finally {
            dialog.dismiss()
        }
    }

    private suspend fun connect() {
        // The preferences are read once here, so edits made during a running test don't affect it.
        val proxy = Proxy(AppPrefs.proxyType, InetSocketAddress(AppPrefs.host, AppPrefs.port))
        // Proxy authentication is only used when both credentials are set
        val client = if (AppPrefs.username.isEmpty() || AppPrefs.password.isEmpty()) {
            OkHttpClient.Builder().proxy(proxy).build()
        } else {
            OkHttpClient.Builder()
                .proxy(proxy)
                .proxyAuthenticator(DispatchingCallback(6, AppPrefs.username, AppPrefs.password))
                .build()
        }
        val request = Request.Builder().url("http://neverssl.com").build()
        val call = client.newCall(request)
        // Cancelling this coroutine also cancels the HTTP call.
        val response = suspendCancellableCoroutine<Response> { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    continuation.resume(response)
                }
            })
        }
        // A non-2xx status surfaces as an exception carrying the status message.
        response.use {
            if (!it.isSuccessful) {
                throw IllegalStateException(it.message)
            }
        }
    }
}
