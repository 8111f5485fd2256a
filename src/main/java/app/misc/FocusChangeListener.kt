/*
 * Runs a FocusRunnable, built from the field and kind, each time the field gains focus; losing
 * focus does nothing.
 */
package app.misc

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment

/**
 * When [editText] gains focus, its text is selected as [FocusRunnable] does for [kind]: kind 1 (the
 * rename-download field of [fragment]) selects the base name, so typing keeps the extension.
 */
class FocusChangeListener(
    private val fragment: Fragment,
    private val editText: EditText,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // A fresh runnable is made per focus gain and run at once on this callback's thread, not
        // posted.
        if (hasFocus) FocusRunnable(editText, kind).run()
    }
}
