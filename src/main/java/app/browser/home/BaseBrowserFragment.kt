/*
 * Gives each subclass the fixed tab layout and, once its views are bound, the web view from that
 * layout and the hosting activity.
 */
package app.browser.home

import android.os.Bundle
import android.view.View
import app.update.BaseViewFragment
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.FrostWebView

/**
 * Base fragment holding the tab's [FrostWebView] and its owning [BrowserActivity].
 */
abstract class BaseBrowserFragment : BaseViewFragment() {

    lateinit var browserActivity: BrowserActivity
    lateinit var webView: FrostWebView
    final override fun getLayoutId(): Int =
        R.layout.fragment_tab

    /**
     * Both lateinit fields are set only here, so reading them before bindViews runs throws.
     */
    final override fun bindViews(view: View, retainedInstance: Bundle?) {
        super.bindViews(view, retainedInstance)
        webView = view.findViewById<FrostWebView>(R.id.BlockHolderView)!!
        // The cast throws unless the host activity is a BrowserActivity.
        browserActivity = activity as BrowserActivity
    }

}
