/*
 * Hides the soft keyboard when a text-entry dialog of kind 11 closes; other kinds keep only
 * DialogX's own dismiss handling.
 */
package app.dialog

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * Lifecycle of a dialog with text fields. kind 11 (the add-bookmark dialog): when it closes, the
 * soft keyboard it opened is closed with it.
 */
class DialogEventCallback(private val kind: Int) : DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        if (kind == 11) {
            val view = dialog.getCustomView() ?: return
            // The keyboard is hidden from the custom view's window; with no view or no input
            // service nothing happens.
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
