/*
 * Supplies a plain progress dialog with a string-resource message for update activities. It also
 * passes errors on to the interface's default handling, with two shared instances kept in the
 * companion.
 */
package ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import app.update.UpdateCheckBase

class ProgressDialogProvider : ProgressDialogFactory, ErrorHandler {
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
    }

    override fun createProgressDialog(activity: UpdateCheckBase): Dialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(activity.getString(2131886607))
        return dialog
    }

    companion object {
        val progressInstance = ProgressDialogProvider()
        val errorInstance = ProgressDialogProvider()
    }

}
