/*
 * Holds the find-in-page field and a mutable WebView reference, null until a WebView is attached.
 */
package app.browser.home

import android.webkit.WebView
import android.widget.EditText
import listener.FindInPageListener

/**
 * Binds a search text field to the WebView it searches, for the find-in-page bar.
 */
class TextEditorBinder(val editText: EditText) : FindInPageListener {
    var webView: WebView? = null
}
