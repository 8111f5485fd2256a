/*
 * Drives the web view's find-in-page from the bar's buttons.
 */
package search

import android.view.View
import app.browser.home.TextEditorBinder
import com.telrilix.securebrowser.widget.findinpage.FindInPageBar

/**
 * The buttons of the find-in-page bar: 1 previous match, 2 next match, 0 close (clears the matches
 * and the input and hides the bar).
 */
class SearchActionListener(private val bar: FindInPageBar, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // findInPageListener must be a TextEditorBinder or null. When it is null there is no web
        // view, so 1 and 2 do nothing, while closing still resets and hides the bar.
        val webView = (bar.findInPageListener as TextEditorBinder?)?.webView
        when (action) {
            // findNext(false) searches backwards and findNext(true) forwards.
            1 -> webView?.findNext(false)
            2 -> webView?.findNext(true)
            else -> {
                webView?.clearMatches()
                bar.findInput.setText("")
                bar.resultsCountTextView.text = ""
                bar.visibility = View.GONE
            }
        }
    }
}
