/*
 * Fills the views of the dialog_input layout when DialogX binds a custom dialog, and wires the
 * cancel and confirm buttons to close it.
 */
package dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * Binds a one-line input dialog (layout dialog_input): the title, the field filled with
 * initialValue, and a confirm button that hands the typed text to onConfirm and closes the dialog.
 */
class InputDialogBinder(
    private val title: String,
    private val initialValue: String,
    private val fragment: Fragment,
    private val onConfirm: (String) -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_input) {

    override fun onBind(dialog: CustomDialog, v: View) {
        // requireViewById throws IllegalArgumentException when the layout lacks the id, so the
        // layout must define all four views.
        v.requireViewById<TextView>(R.id.dialog_title).text = title
        val input = v.requireViewById<EditText>(R.id.input)
        input.setText(initialValue)
        // Puts the cursor after the initial text.
        input.setSelection(initialValue.length)
        v.requireViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
        v.requireViewById<View>(R.id.confirm).setOnClickListener {
            // Runs before dismiss and gets the raw text, untrimmed and possibly empty; cancel
            // never calls onConfirm.
            onConfirm(input.text.toString())
            dialog.dismiss()
        }
    }
}
