package app.misc

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hjq.toast.Toaster

/**
 * Copies text from the page info dialog: a tapped text is copied as it is; a tapped icon copies
 * the first text beside it in the same row.
 */
class SelectionCallbacks : View.OnClickListener {
    override fun onClick(v: View) {
        val textView = v as? TextView ?: (v.parent as? ViewGroup)?.let { parent ->
            (0 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull { it is TextView } as TextView?
        } ?: return
        val text = textView.text?.toString().orEmpty()
        if (text.isEmpty()) return
        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Toaster.show(text)
    }
}
