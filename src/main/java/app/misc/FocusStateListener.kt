/*
 * Selects a field's whole text on its first focus gain only, using the shared EditableState flag
 * to remember that this already happened.
 */
package app.misc

import android.view.View
import android.widget.EditText
import com.telrilix.securebrowser.model.EditableState

/**
 * kind 0: the first time the field gains focus its whole text is selected, so typing replaces the
 * old value; the state remembers that this happened.
 */
class FocusStateListener(
    private val state: EditableState,
    private val editText: EditText,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (kind == 0 && hasFocus && !state.edited) {
            // Set before selecting, so later focus gains leave the caret alone; a kind other than
            // 0 never selects.
            state.edited = true
            editText.selectAll()
        }
    }
}
