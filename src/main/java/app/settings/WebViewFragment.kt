/*
 * Shows one web page in a WebView, using the "argument_url" and "argument_text" fragment
 * arguments. bindViews configures the WebView settings and installs the URL filter. It sets the
 * toolbar title either from the text argument or, when that is empty, from page titles via
 * WebChromeHandler state 0. It routes the toolbar back button to ActionTask with code 12. Finally
 * it loads the URL, or finishes the host activity when the URL is empty.
 */
package app.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.background.ActionTask
import app.util.FragmentUtils
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.databinding.WebViewBinding
import com.telrilix.securebrowser.widget.CustomToolbar

class WebViewFragment : HiltBindingFragmentWithEntry<WebViewBinding>() {

    override fun getTitle(): String {
        // Returns an empty string when no title argument was passed.
        return getTitleArgument()
    }

    /**
     * Left empty; all view setup happens in bindViews after super.bindViews.
     */
    override fun initView(savedInstanceState: Bundle?) {}

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        super.bindViews(view, savedInstanceState)
        getBinding().webView.settings.apply {
            this.javaScriptEnabled = true
            this.domStorageEnabled = true
            this.allowFileAccess = true
            this.databaseEnabled = true
            this.domStorageEnabled = true
            // HTTP subresources on an HTTPS page are never loaded.
            this.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        getBinding().webView.webViewClient = UrlFilterWebViewClient()
        getTitleArgument()
        // A fixed title argument wins. Only without one does the page title drive the toolbar.
        if (TextUtils.isEmpty(getTitleArgument())) {
            getBinding().webView.webChromeClient = WebChromeHandler(this, 0)
        } else {
            val title = getTitleArgument()
            (getBaseToolbarBinding().toolbar as CustomToolbar).setTitle(title)
        }
        (getBaseToolbarBinding().toolbar as CustomToolbar).setBackButtonClickListener {
            ActionTask(
                this,
                12
            ).invoke()
        }
        val stringArgument = arguments?.getString("argument_url") ?: ""
        // With no URL there is nothing to show, so the host activity is finished. If activityOf
        // returns null, the safe call skips finish.
        if (!TextUtils.isEmpty(stringArgument)) {
            val b = getBinding().webView
            val urlArg = arguments?.getString("argument_url") ?: ""
            b.loadUrl(urlArg)
        } else {
            FragmentUtils.activityOf(this)?.finish()
        }
    }

    /**
     * Both a missing arguments bundle and a missing key give "".
     */
    fun getTitleArgument(): String {
        val arg = arguments?.getString("argument_text") ?: ""
        return arg
    }


    override fun inflateContent(
        inflater: LayoutInflater,
        container: FrameLayout
    ): WebViewBinding {
        val rootView = inflater.inflate(R.layout.web_view, container, false)
            ?: throw NullPointerException("rootView")
        // The web_view layout's root must itself be a WebView. The same view is passed as both the
        // binding root and its webView.
        val webView = rootView as WebView
        return WebViewBinding(webView, webView)
    }
}
