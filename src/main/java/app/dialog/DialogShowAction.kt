/*
 * Closes or re-shows a dialog when run as a posted task.
 */
package app.dialog

/**
 * A task posted to the main thread for a shown dialog. Kind 1 closes it; any other kind shows it
 * again.
 */
class DialogShowAction(private val dialog: DialogRef, private val kind: Int) : Runnable {
    override fun run() {
        // Any kind but 1 re-shows only a DialogBuilder; for another DialogRef type it does
        // nothing.
        when (kind) {
            1 -> dialog.dismiss()
            else -> (dialog as? DialogBuilder)?.show()
        }
    }
}
