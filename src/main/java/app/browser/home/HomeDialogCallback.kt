package app.browser.home

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * Lifecycle of the home screen's input dialogs. Kind 1 (the user-agent edit dialog) hides the
 * soft keyboard its field opened when the dialog closes.
 */
class HomeDialogCallback(
    private val home: AbstractBrowserHome,
    private val kind: Int
) : DialogLifecycleCallback<CustomDialog>() {

    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        if (kind == 1) {
            val imm = home.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(home.window.decorView.windowToken, 0)
        }
    }
}
