/*
 * Fades a view out over the tip's exitDuration, since no animation is passed; a null view is
 * ignored.
 */
package dialog

import android.view.View

/** Plays the exit animation of [impl]'s tip: the view fades out over the exit delay. */
class TipAnimator(@JvmField val impl: TipDialogImpl, @JvmField val kind: Int) {

    fun start(view: View?) {
        view?.animate()?.alpha(0f)?.setDuration(impl.getExitDelay(null))?.start()
    }
}
