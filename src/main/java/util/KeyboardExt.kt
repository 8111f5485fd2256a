/*
 * Asks the window holding this view to close the keyboard, with no special flags.
 */
package util

import android.view.View
import android.view.inputmethod.InputMethodManager

/** Closes the on-screen keyboard opened for this view's window. */
fun View.hideKeyboard() {
    // If no InputMethodManager is available, the call below is skipped.
    val imm = context.getSystemService(InputMethodManager::class.java)
    imm?.hideSoftInputFromWindow(windowToken, 0)
}
