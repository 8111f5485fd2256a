/*
 * Closes a DialogX CustomDialog on any click. The typealias lets the same class serve under a
 * second name, and kind does not change its behaviour.
 */
package app.misc

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

/** A click that closes [dialog] (kind 1: the close button of an info dialog). */
class DialogDismissListener(private val dialog: CustomDialog, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

/** The same close-the-dialog click under the name the dialog binders use (kinds 3, 7, 9: Cancel). */
typealias DismissClickListener = DialogDismissListener
