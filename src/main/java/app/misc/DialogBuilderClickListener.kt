/*
 * A click listener that dismisses its DialogBuilder whatever view is clicked; every kind behaves
 * the same.
 */
package app.misc

import android.view.View
import app.dialog.DialogBuilder

/** A close or cancel button: dismisses dialog. kind tells which dialog the button belongs to. */
class DialogBuilderClickListener(
    private val dialog: DialogBuilder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
