/*
 * A Runnable that shows or hides the soft keyboard for one view, so it can be posted to run later.
 */
package app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Kind 1 focuses [view] and shows the keyboard for it; other kinds hide the keyboard. */
class KeyboardAction(@JvmField val view: View, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // If no input method manager is available, nothing happens.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        if (kind == 1) {
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
