/*
 * Builds a new ProgressDialog on each call, with its message taken from resources. create only
 * builds the dialog and leaves showing it to the caller. It is open, so a subclass can return
 * another dialog.
 */
package app.misc

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import com.telrilix.securebrowser.R

/**
 * Makes the progress dialog shown while a dialog-scoped network request runs.
 */
open class DialogFactory {
    open fun create(activity: Activity): Dialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(activity.getString(R.string.net_dialog_message))
        return dialog
    }
}
