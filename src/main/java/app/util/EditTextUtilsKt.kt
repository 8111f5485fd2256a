/*
 * Puts the caret at the end of an EditText's text after focusing it, then asks the input method to
 * show the keyboard.
 */
package app.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtilsKt {
    /** Focuses [editText], puts the cursor at the end and opens the keyboard. */
    @JvmStatic
    fun focus(editText: EditText) {
        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
