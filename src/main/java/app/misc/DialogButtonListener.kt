/*
 * Dismisses the given DialogBuilder on any click; v may be null, and every kind behaves the same
 * way.
 */
package app.misc

import android.view.View
import app.dialog.DialogBuilder

/**
 * A dialog's cancel button: closes the dialog. kind tells the dialogs apart (2 the link input,
 * 6 the search engine editor); both only close.
 */
class DialogButtonListener(
    private val dialog: DialogBuilder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
