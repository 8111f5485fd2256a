/*
 * Shares a confirmed link through the system chooser; the callback casts its result to String.
 */
package app.settings

import android.content.Intent

/**
 * Receives a confirmed link and offers it to share (kind 1; the bookmark list itself goes to
 * ListUpdateHandler).
 */
class ImportListDialogCallback(val fragment: BookmarkFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A result that is not a String throws ClassCastException.
        shareLink(fragment, result as String)
    }
}

/**
 * Opens the system share sheet for a link; an empty link shares nothing.
 */
fun shareLink(fragment: BaseFragment, url: String) {
    if (url.isEmpty()) {
        return
    }
    // The link travels as plain text in EXTRA_TEXT.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    // The chooser gets no title.
    fragment.startActivity(Intent.createChooser(intent, null))
}
