/*
 * Defers work on the loaded home page by posting a runnable to the WebView, so it runs on the UI
 * thread after the current load callback returns.
 */
package app.browser.home

import android.content.Context
import android.webkit.WebView
import app.dispatch3.TaskRunnable

/**
 * Looks after the bundled home page (file:///android_asset/index.html): once it has loaded, its
 * document title is set to the app's home page title.
 */
class HomePageHandler(@JvmField val context: Context) {
    fun onHomePageLoaded(webView: WebView) {
        webView.post(TaskRunnable(16, this, webView))
    }
}
