package app.util

import android.widget.EditText

/**
 * Focuses a file-name field and selects its base name, the text before the last '.', so typing
 * replaces the name and keeps the extension. A name without a dot is selected whole.
 */
fun selectBaseName(editText: EditText) {
    val name = editText.text.toString()
    val dot = name.lastIndexOf('.')
    editText.requestFocus()
    editText.setSelection(0, if (dot > 0) dot else name.length)
}
