/*
 * Forwards any text to the context's copyUrlToClipboard extension, so links and plain text go
 * through one clipboard path.
 */
package util

import android.content.Context

/**
 * Clipboard helpers for list menus.
 */
object ClipboardUtils {
    /** Puts text on the clipboard, the same way copyUrlToClipboard does for links. */
    @JvmStatic
    fun copyText(context: Context, text: String) {
        context.copyUrlToClipboard(text)
    }
}
