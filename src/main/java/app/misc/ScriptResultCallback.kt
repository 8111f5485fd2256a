/*
 * Treats the callback value as HTML text and runs the favicon lookup for url synchronously on the
 * calling thread.
 */
package app.misc

import android.webkit.ValueCallback
import kotlinx.coroutines.runBlocking

class ScriptResultCallback(val url: String?) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        val html = value as String?
        runBlocking {
            val fetcher = FaviconFetcher(url, html)
            fetcher.fetch()
        }
    }
}
