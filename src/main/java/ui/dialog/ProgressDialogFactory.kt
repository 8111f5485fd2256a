/*
 * Each implementation decides which dialog a running request shows.
 */
package ui.dialog

import android.app.Dialog
import app.update.UpdateCheckBase

/** Makes the dialog shown while a request of an activity runs. */
interface ProgressDialogFactory {
    fun createProgressDialog(activity: UpdateCheckBase): Dialog
}
