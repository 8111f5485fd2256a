/*
 * Merges settling requests for a side sheet into one animation-frame step. Repeated calls only
 * change the target state while a step is queued.
 */
package app.sidesheet

import androidx.customview.widget.ViewDragHelper
import app.dispatch2.TaskRunnable
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * Keeps a side sheet moving towards [targetState] frame by frame while its drag helper still has
 * settling to do; [posted] while a step is queued.
 */
class SideSheetHolder(
    @JvmField val behavior: SideSheetBehavior<*>,
    @JvmField val dragHelper: ViewDragHelper?,
    @JvmField val sheet: android.view.View,
) {
    @JvmField var posted = false
    @JvmField var targetState = 0

    /** Queues the next settling step towards [state] (one at a time). */
    fun continueSettlingTo(state: Int) {
        targetState = state
        // While posted is true, a call only changes targetState, so many calls in one frame queue
        // a single step; nothing in this class sets posted back to false.
        if (!posted) {
            posted = true
            sheet.postOnAnimation(TaskRunnable(this, 2))
        }
    }
}
