/*
 * Supplies the exit time for a tip's fade.
 */
package dialog

import android.view.animation.Animation

/** The shown state of [tipDialog]; its exit animation lasts [exitDuration] ms unless one is given. */
class TipDialogImpl(@JvmField val tipDialog: TipDialog) {

    @JvmField
    var exitDuration = 300L

    /**
     * A given animation's duration wins; with null, exitDuration is used, 300 ms by default.
     */
    fun getExitDelay(animation: Animation?): Long = animation?.duration ?: exitDuration
}
