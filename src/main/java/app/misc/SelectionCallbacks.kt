/*
 * Copies a page title or address from the dialog's text views to the clipboard and toasts the
 * copied text.
 */
package app.misc

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R

/**
 * Copies from the page info dialog: the copy-title row (its label or icon) copies the page title
 * the dialog shows, the copy-link row the page address.
 */
class SelectionCallbacks : View.OnClickListener {
    override fun onClick(v: View) {
        // Only the two copy-title ids pick the title view; any other clicked view picks the URL
        // view.
        val shown = if (v.id == R.id.tv_copy_title || v.id == R.id.iv_copy_title) R.id.tv_page_title else R.id.tv_page_url
        // Searched from the root view; a missing view or empty text ends the click with nothing
        // copied.
        val text = v.rootView.findViewById<TextView>(shown)?.text?.toString().orEmpty()
        if (text.isEmpty()) return
        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Toaster.show(text)
    }
}
