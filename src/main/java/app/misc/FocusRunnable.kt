/*
 * Runs deferred focus work on an EditText: flag 0 makes it focusable, focuses it and selects all
 * its text, and any other flag delegates to selectBaseName.
 */
package app.misc

import android.widget.EditText
import app.util.selectBaseName

class FocusRunnable(val objRef: EditText, val flag: Int) : Runnable {
    override fun run() {
        when (flag) {
            0 -> {
                // Focus the field and select its whole text
                val editText = objRef
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
                // For "abc" this selects the range 0 to 3, which is the whole text.
                editText.setSelection(0, editText.text.toString().length)
            }
            else -> selectBaseName(objRef)
        }
    }
}
