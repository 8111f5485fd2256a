package app.browser.home

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.launch

/**
 * The WebChromeClient of a tab: load progress, page title and favicon, windows the page opens
 * (a dialog window in [popupDialog], any other in a new tab) and the file chooser.
 */
class BrowserChromeClient(private val activity: BrowserActivity) : WebChromeClient() {

    /** The dialog of a page-opened dialog window; null while none is shown. */
    @JvmField
    var popupDialog: Dialog? = null

    /** The WebView of the page-opened dialog window; null while none was opened. */
    @JvmField
    var popupWebView: WebView? = null

    private fun controllerOf(view: WebView): BrowserTabController? =
        BrowserActivity.tabFragmentsStore?.firstOrNull { it.webView === view }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val tab = controllerOf(view) ?: return
        if (tab.ready) {
            activity.topBrowserBinding.progressBar.progress = newProgress
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        val tab = controllerOf(view) ?: return
        if (!title.isNullOrEmpty()) {
            tab.tab.pageTitle = title
        }
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        val tab = controllerOf(view) ?: return
        if (icon != null) {
            activity.lifecycleScope.launch { ApplyTabFaviconTask(activity, icon, tab.tab).invoke() }
        }
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!isDialog) {
            // The new tab takes the window over in its initView.
            activity.openInNewTab(null, resultMsg, false)
            return true
        }
        val popup = WebView(activity)
        popupWebView = popup
        popup.settings.javaScriptEnabled = view.settings.javaScriptEnabled
        popup.webViewClient = BrowserWebViewClient(this, 1)
        popup.webChromeClient = this
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.id = R.id.progress_bar
        progressBar.isIndeterminate = true
        val content = FrameLayout(activity)
        content.addView(popup, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        content.addView(progressBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val dialog = Dialog(activity)
        dialog.setContentView(content)
        dialog.setOnDismissListener { popup.destroy() }
        popupDialog = dialog
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        dialog.show()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        popupDialog?.dismiss()
        popupDialog = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // A chooser still open is answered with nothing before the new one takes its place.
        activity.fileChooserCallback?.onReceiveValue(null)
        activity.fileChooserCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), 3)
            true
        } catch (e: Exception) {
            activity.fileChooserCallback = null
            false
        }
    }
}
