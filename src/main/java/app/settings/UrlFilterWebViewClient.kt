/*
 * Cancels navigation to any URL that UrlUtils.isHttpUrl rejects. Returning true tells the WebView
 * the load is handled. Other URLs and null requests get the default handling.
 */
package app.settings

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.UrlUtils

class UrlFilterWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null) {
            val url = request.url.toString()
            if (!UrlUtils.isHttpUrl(url)) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
