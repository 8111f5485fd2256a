/*
 * Most callbacks first look up the tab controller that owns the reporting WebView in
 * BrowserActivity.tabFragmentsStore and ignore WebViews that belong to no tab. A page-opened
 * window goes either to a new tab through the activity or to one popup WebView inside a Dialog,
 * and that WebView is destroyed when the dialog closes. JavaScript alert, confirm and prompt calls
 * become non-cancelable AlertDialogs whose buttons complete the JsResult. Fullscreen state lives
 * in the activity's FullscreenVideoHelper, which is created on first use. The file chooser
 * callback stays on the activity until the result returns under request code 3.
 */
package app.browser.home

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.app.AlertDialog
import android.os.Message
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.launch

/**
 * The WebChromeClient of a tab: load progress, page title and favicon, windows the page opens
 * (a dialog window in [popupDialog], any other in a new tab), the page's alert / confirm / prompt
 * dialogs, fullscreen video and the file chooser.
 */
class BrowserChromeClient(private val activity: BrowserActivity) : WebChromeClient() {

    /** The dialog of a page-opened dialog window; null while none is shown. */
    @JvmField
    var popupDialog: Dialog? = null

    /** The WebView of the page-opened dialog window; null while none was opened. */
    @JvmField
    var popupWebView: WebView? = null

    /**
     * The match is by reference. The popup WebView shares this client but belongs to no tab, so
     * the callers below drop its events.
     */
    private fun controllerOf(view: WebView): BrowserTabController? =
        BrowserActivity.tabFragmentsStore?.firstOrNull { it.webView === view }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val tab = controllerOf(view) ?: return
        // Events from a tab whose ready flag is false leave the shared top progress bar untouched.
        if (tab.ready) {
            activity.topBrowserBinding.progressBar.progress = newProgress
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        val tab = controllerOf(view) ?: return
        // Null or empty titles keep the previous title, so a blank title during a load does not
        // wipe it.
        if (!title.isNullOrEmpty()) {
            tab.tab.pageTitle = title
        }
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        val tab = controllerOf(view) ?: return
        if (icon != null) {
            // The favicon is applied in a coroutine on the activity's lifecycle scope, which is
            // cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch { ApplyTabFaviconTask(activity, icon, tab.tab).invoke() }
        }
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!isDialog) {
            // The new tab takes the window over in its initView.
            activity.openInNewTab(null, resultMsg, false)
            activity.updateTabCount()
            // Returning true tells WebView that the new window will be supplied through resultMsg.
            return true
        }
        val popup = WebView(activity)
        // Each dialog window replaces popupWebView, so only the newest popup is kept.
        popupWebView = popup
        // Only the JavaScript setting is copied from the opener; all other settings keep WebView
        // defaults.
        popup.settings.javaScriptEnabled = view.settings.javaScriptEnabled
        // The popup uses this same chrome client, so its own close request reaches onCloseWindow.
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
        // Destroying the popup on dismissal frees it whether the page or the user closed the
        // dialog.
        dialog.setOnDismissListener { popup.destroy() }
        popupDialog = dialog
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        // The transport must be filled before sendToTarget, so the opener's new window is bound to
        // this popup.
        resultMsg.sendToTarget()
        dialog.show()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        // Any window's close request dismisses the current popup dialog, whose dismiss listener
        // then destroys the popup WebView.
        popupDialog?.dismiss()
        popupDialog = null
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        // The dialog is not cancelable, so the user must press a button, which completes the
        // JsResult the page is waiting on. Returning true keeps WebView from showing its own
        // dialog.
        AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok, JsResultClickListener(result, 0))
            .show()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok, JsResultClickListener(result, 0))
            .setNegativeButton(android.R.string.cancel, JsResultClickListener(result, 1))
            .show()
        return true
    }

    override fun onJsPrompt(
        view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult
    ): Boolean {
        val input = EditText(activity)
        // The field starts with the page's default answer, and the OK listener is handed this
        // field.
        input.setText(defaultValue)
        AlertDialog.Builder(activity).setMessage(message).setView(input).setCancelable(false)
            .setPositiveButton(android.R.string.ok, JsPromptClickListener(result, input))
            .setNegativeButton(android.R.string.cancel, JsResultClickListener(result, 2))
            .show()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // The fullscreen layer is made once per screen, over everything else.
        val helper = activity.fullscreenHelper ?: FullscreenVideoHelper(FrameLayout(activity)).also {
            it.fullscreenLayout.setBackgroundColor(Color.BLACK)
            it.fullscreenLayout.visibility = View.GONE
            (activity.window.decorView as ViewGroup).addView(it.fullscreenLayout, FullscreenVideoHelper.FULLSCREEN_PARAMS)
            activity.fullscreenHelper = it
        }
        // Only one custom view can be shown at a time; a second request is refused at once through
        // onCustomViewHidden.
        if (helper.customView != null) {
            callback.onCustomViewHidden()
            return
        }
        helper.customView = view
        helper.customViewCallback = callback
        // Window flags, system UI visibility and orientation are stored on the helper before the
        // window goes fullscreen, so the helper holds the earlier state for exitFullscreen.
        helper.savedWindowFlags = activity.window.attributes.flags
        helper.savedSystemUiVisibility = activity.window.decorView.systemUiVisibility
        helper.requestedOrientation = activity.requestedOrientation
        helper.fullscreenLayout.addView(view, FullscreenVideoHelper.FULLSCREEN_PARAMS)
        helper.fullscreenLayout.visibility = View.VISIBLE
        // FLAG_FULLSCREEN hides the status bar while the custom view is shown.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onHideCustomView() {
        // Nothing happens if no fullscreen layer was ever created.
        activity.fullscreenHelper?.exitFullscreen(activity)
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
            // The chosen files come back to the activity's result handling under request code 3.
            activity.startActivityForResult(fileChooserParams.createIntent(), 3)
            true
        } catch (e: Exception) {
            // If starting the chooser throws, the callback is cleared and false hands the request
            // back to WebView.
            activity.fileChooserCallback = null
            false
        }
    }
}
