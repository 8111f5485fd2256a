package app.util

import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Whether the text is a web address. */
fun String.isUrl(): Boolean = UrlUtils.isUrl(this)

/** The text as shown in a title: trimmed, inner runs of white space made single spaces. */
fun String.extract(): String = trim().replace(Regex("\\s+"), " ")

/** An address typed by the user, with https:// added when it has no scheme. */
class NormalizedUrl(private val uri: Uri) {
    fun asUrl(): String = uri.toString()
}

/**
 * Makes a typed address openable: trimmed, and given https:// when it has no scheme. A host with a
 * port ("127.0.0.1:8080/news", which parses as the scheme "127.0.0.1") is an http address.
 */
fun String.normalize(): NormalizedUrl {
    val text = trim()
    if (Regex("[^/:?#]+:\\d+([/?#].*)?").matches(text)) return NormalizedUrl(Uri.parse("http://$text"))
    val uri = Uri.parse(text)
    return NormalizedUrl(if (uri.scheme.isNullOrEmpty()) Uri.parse("https://$text") else uri)
}

/** Sets the keyboard's action key (EditorInfo.IME_ACTION_*) and shows the change at once. */
fun EditText.setImeAction(action: Int) {
    val options = (imeOptions and EditorInfo.IME_MASK_ACTION.inv()) or action
    if (imeOptions == options) return
    imeOptions = options
    val imm = context.getSystemService(InputMethodManager::class.java)
    imm?.restartInput(this)
}

/** Puts text in the box with the cursor after its last character. */
fun EditText.setTextAndMoveCursorToEnd(text: CharSequence) {
    setText(text)
    setSelection(this.text?.length ?: 0)
}
