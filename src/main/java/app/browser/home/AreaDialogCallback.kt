/*
 * Dialog lifecycle callback that, on dismissal, cancels and clears the home screen's progress
 * animator and reapplies the screen's bar styling.
 */
package app.browser.home

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * Lifecycle of the cloud-area dialog: when it closes, its progress animation stops and the bars
 * take the screen's colours again (the dialog recolours the navigation bar).
 */
class AreaDialogCallback(private val home: AbstractBrowserHome) : DialogLifecycleCallback<CustomDialog>() {

    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        home.progressAnimator?.cancel()
        // Cleared so that a later dismissal finds nothing left to cancel.
        home.progressAnimator = null
        AbstractBrowserHome.applyImmersionBar(home)
    }
}
