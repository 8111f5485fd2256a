/*
 * A callback chosen by kind: only kind 5 does anything, and every call returns Unit.
 */
package app.misc

import android.app.Dialog
import app.browser.home.AbstractBrowserHome

/**
 * Work run after a delay, selected by kind. Kind 5 closes the home screen's [dialog] if it is
 * still shown and the screen is still there.
 */
class DelayedAction(
    private val kind: Int,
    private val home: AbstractBrowserHome,
    private val dialog: Dialog
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            // Checks that the activity is neither finishing nor destroyed before dismissing,
            // because dismissing after the activity is gone can throw. Other kinds do nothing.
            5 -> if (!home.isFinishing && !home.isDestroyed && dialog.isShowing) dialog.dismiss()
        }
        return Unit
    }
}
