/*
 * Queues settling steps on the sheet's animation frames.
 */
package sheet

import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.dispatch.DispatchRunnable
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Keeps a bottom sheet moving towards [targetState] frame by frame while its drag helper still has
 * settling to do; [isPosted] while a step is queued.
 */
class SettleTracker(
    @JvmField val behavior: BottomSheetBehavior<*>,
    @JvmField val dragHelper: ViewDragHelper?,
    @JvmField val sheet: View,
) {
    @JvmField var isPosted = false
    @JvmField var targetState = 0

    /** Queues the next settling step towards [state] (one at a time). */
    fun settle(state: Int) {
        // The target is updated even when a step is already queued, so that pending step works
        // towards the latest state.
        targetState = state
        // While isPosted is true, further calls only retarget the queued step and post nothing
        // new.
        if (!isPosted) {
            isPosted = true
            // postOnAnimation runs the step on the next animation frame.
            sheet.postOnAnimation(DispatchRunnable(this, 23))
        }
    }
}
