/*
 * Context helpers for copying text to the clipboard, showing toasts, raising the soft keyboard on
 * an EditText and copying a bundled asset into the cache directory.
 */
package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.update.BaseDownloadActivity
import com.hjq.toast.Toaster
import java.io.File
import java.io.FileOutputStream

fun Context.copyToClipboard(label: String, text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
}

fun Context.copyUrlToClipboard(url: String) {
    // Empty input returns early, so nothing is copied and no toast is shown.
    val normalized = url.takeIf { it.isNullOrEmpty().not() } ?: return
    copyToClipboard(getString(2131886148), normalized)
    showToast(getString(2131886147))
}

fun Context.showToast(content: String) {
    Toaster.show(content)
}

fun BaseDownloadActivity<*>.extractWelcomeFile(extension: String?): File? {
    return try {
        // With extension "md" the copy is cacheDir/welcome.txt.md, and with null it is
        // cacheDir/welcome.txt; the asset read is welcome.txt either way.
        val name = extension?.let { "welcome.txt.$extension" } ?: "welcome.txt"
        val target = File(cacheDir, name)
        val input = assets.open("welcome.txt")
        // use closes both streams, and an existing file of that name is overwritten. Any exception
        // is printed, and null is returned.
        input.use { FileOutputStream(target).use { input.copyTo(it) } }
        target
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Requests keyboard and focus for EditText
 */
fun Context.showSoftKeyboard(view: View?) {
    // A null view or a view that is not an EditText is ignored.
    if (view != null && view is EditText) {
        view.requestFocus()
        view.isFocusableInTouchMode = true
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }
}
