/*
 * A click listener that dismisses its sheet dialog on any click, whichever view was clicked.
 */
package app.misc

import android.view.View
import app.dialog.DialogBuilder

/** The close button of a bottom sheet dialog (kind 2: the scan results sheet): closes it. */
class SheetButtonListener(
    private val sheet: DialogBuilder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.dismiss()
    }
}
