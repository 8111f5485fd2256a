/*
 * Ties each WebView event to the tab controller that owns that view. Non-web schemes leave the
 * WebView through an intent; page start and finish drive the tab's loading flags and display; a
 * failed main-frame load switches to the bundled error page; and every resource request is checked
 * against the ad-block engine, with the latest main-frame address as the document.
 */
package app.browser.home

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.storage.VisitRecorder
import com.telrilix.securebrowser.frostweb.BrowserActivity
import java.io.ByteArrayInputStream
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

/**
 * The WebViewClient of a tab. It keeps the tab's address field, progress, back / forward buttons
 * and saved page in step with the page, shows the error page for a failed main page, and hands
 * addresses that are not web pages (tel:, mailto:, intent: ...) to other apps.
 */
class TabWebViewClient(private val activity: BrowserActivity) : WebViewClient() {

    /**
     * Matches by reference, so each WebView maps to its own controller; null when the store is
     * missing or no tab holds the view.
     */
    private fun controllerOf(view: WebView): BrowserTabController? =
        BrowserActivity.tabFragmentsStore?.firstOrNull { it.webView === view }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Lower-casing keeps both "HTTPS" and "https" in the WebView; returning false lets the
        // WebView load these schemes itself.
        when (uri.scheme?.lowercase()) {
            "http", "https", "file", "about", "data", "javascript", "blob" -> return false
        }
        try {
            // An intent: address is parsed into the intent it describes; any other scheme, such as
            // tel: or mailto:, becomes a plain view intent.
            val intent = if (uri.scheme == "intent") {
                Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
            } else {
                Intent(Intent.ACTION_VIEW, uri)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // No app handles the address; the page stays as it is.
        }
        // True is returned even when no app opened the address, so the WebView never tries to load
        // a non-web scheme.
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Set before the controller lookup, so ad-block matching follows the page even for a view
        // that has no controller.
        documentUrl = url
        val tab = controllerOf(view) ?: return
        tab.loadStarted = true
        tab.showLoadingProgress()
        tab.setUrlText(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val tab = controllerOf(view) ?: return
        // A restore from the tab's own back stack ends with this page.
        tab.popping = false
        tab.restoringFromBack = false
        tab.restoringCurrent = false
        tab.goingBack = false
        tab.loaded = true
        if (url != null) {
            tab.tab.pageUrl = url
            // A page with no title is stored under its address as title.
            tab.tab.pageTitle = view.title ?: url
            // The screen follows the page shown: home or web mode, back on the home page.
            if (BrowserActivity.tabFragmentsStore?.firstOrNull() === tab) activity.setCurrentUrl(url)
        }
        // The visit is recorded even when url is null; VisitRecorder gets it as it is.
        VisitRecorder.record(activity, tab.tab, url, view.title)
        // Ends the loading display: the progress bar hides and the reload icon comes back.
        tab.onPageStarted()
        tab.refreshUrlField()
        tab.updateNavButtons()
        // The bundled home page is skipped, so only real sites update the security display.
        if (url != null && url != "file:///android_asset/index.html") {
            activity.updateSiteSecurity(view.certificate, url, view.title)
        }
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        controllerOf(view)?.updateNavButtons()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Only a failed main page is replaced; the failed address is kept for the reload button.
        if (request.isForMainFrame) {
            activity.lastErrorUrl = request.url.toString()
            // Loading the error page fires onPageStarted and onPageFinished again, so the tab then
            // shows the error page's address and state.
            view.loadUrl("file:///android_asset/error.html")
        }
    }

    /** The page the tab is loading; its requests are matched against the ad-block rules with it. */
    @Volatile
    private var documentUrl: String? = null

    /**
     * Asks the ad-block engine about each request: one that a rule blocks (and no exception or
     * allowlisted page lets through) gets an empty answer. With blocking off nothing is blocked.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        // This callback runs off the UI thread, hence the volatile field; a main-frame request
        // updates it first so its own subresources are matched against the new page.
        if (request.isForMainFrame) documentUrl = url
        val helper = AdblockHelper.get()
        val engine = if (helper.isInit) helper.provider?.engine else null
        // Without an engine no request is blocked; a null documentUrl falls back to the request's
        // own address.
        if (engine != null && engine.matches(url, documentUrl ?: url)) {
            return WebResourceResponse("text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0)))
        }
        return super.shouldInterceptRequest(view, request)
    }
}
