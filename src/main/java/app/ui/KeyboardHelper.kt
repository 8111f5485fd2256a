/*
 * Opens the soft keyboard for a text field from code that may hold null references.
 */
package app.ui

import android.content.Context
import android.widget.EditText
import app.task.DispatchTask

object KeyboardHelper {
    /** Focuses [editText] and opens the soft keyboard for it; nulls do nothing. */
    @JvmStatic
    fun showKeyboard(context: Context?, editText: EditText?) {
        if (context == null || editText == null) return
        // Focus is taken first, so the input method attaches to this field.
        editText.requestFocus()
        // The keyboard task (DispatchTask 6) opens the input method for the field.
        DispatchTask(editText, 6).run()
    }
}
