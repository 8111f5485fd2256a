package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardHelper {
    /** Focuses [editText] and opens the soft keyboard for it; nulls do nothing. */
    @JvmStatic
    fun showKeyboard(context: Context?, editText: EditText?) {
        if (context == null || editText == null) return
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
