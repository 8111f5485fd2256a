/*
 * One chrome client serves two owners, chosen by state. With 1, self is a BrowserChromeClient
 * whose popup view and dialog are torn down when the window closes. With 0, self is a
 * WebViewFragment whose toolbar shows each received page title. Any other state keeps only the
 * default behaviour.
 */
package app.settings

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.browser.home.BrowserChromeClient
import com.telrilix.securebrowser.widget.CustomToolbar

class WebChromeHandler(self: Any, state: Int) : WebChromeClient() {
    private val state: Int
    private val self: Any

    init {
        this.state = state
        this.self = self
    }

    override fun onCloseWindow(window: WebView?): Unit {
        if (this.state == 1) {
            val client = this.self as BrowserChromeClient
            // If either popup field is null or destroy throws, the exception is caught and
            // ignored, and a failing destroy also skips the dismiss.
            try {
                client.popupWebView!!.destroy()
                client.popupDialog!!.dismiss()
            } catch (e: Exception) {
                e.message
            }
        }
        super.onCloseWindow(window)
        return
    }

    override fun onReceivedTitle(window: WebView?, title: String?): Unit {
        super.onReceivedTitle(window, title)
        if (this.state == 0 && title != null) {
            ((this.self as WebViewFragment).getBaseToolbarBinding().toolbar as CustomToolbar).setTitle(title)
        }
        return
    }
}
