/*
 * Binds the confirmation layout: a title, a message, an optional checkbox, and Cancel and OK
 * handlers that close the dialog first.
 */
package app.download

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.dialog.BookmarkDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * The content of a delete or clean-up confirmation. With [showOption] a "delete the file too"
 * box is shown; OK closes the dialog and hands the box's state to [onConfirm], Cancel only
 * closes it.
 */
class ConfirmDialogOptions(
    val showOption: Boolean,
    val message: String,
    val title: String,
    val onConfirm: (Boolean) -> Any?,
    val kind: Int = 0,
) : OnBindView<BookmarkDialog>(R.layout.dialog_confirm_options) {

    override fun onBind(dialog: BookmarkDialog, view: View) {
        // Each id must exist in the layout; a missing view throws NullPointerException through !!.
        view.findViewById<TextView>(R.id.confirm_options_title)!!.text = title
        view.findViewById<TextView>(R.id.confirm_options_message)!!.text = message
        val option = view.findViewById<CheckBox>(R.id.confirm_options_check)!!
        // A hidden box is still read on OK, so onConfirm gets its state, which is false unless the
        // layout checks it.
        option.visibility = if (showOption) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.confirm_options_cancel)!!.setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.confirm_options_ok)!!.setOnClickListener {
            // Dismissed before the callback, so the dialog is already closing when onConfirm runs.
            dialog.dismiss()
            onConfirm(option.isChecked)
        }
    }
}
