/*
 * Adds the fade-out state of a tip to a view dialog and keeps a shared list of tips, which stays
 * null until assigned.
 */
package dialog

import android.view.View

/**
 * A short tip. The tips shown are in [tipList]; a tip is [isDismissing] from the start of its exit
 * animation, which [animator] plays on [animationTarget].
 */
open class TipDialog(dialogView: View?) : ViewDialog(dialogView) {

    @JvmField
    var isDismissing = false

    @JvmField
    var animator: TipAnimator? = null

    @JvmField
    var animationTarget: View? = dialogView

    companion object {
        @JvmStatic
        var tipList: MutableList<TipDialog>? = null
    }
}
