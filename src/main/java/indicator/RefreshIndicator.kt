package indicator

import android.animation.ValueAnimator
import android.view.View

/**
 * A refresh indicator drawn by [view]: [animator] runs its value between 0 (hidden) and 1 (shown);
 * [state] is 0 when idle and 2 when shown.
 */
class RefreshIndicator(@JvmField val view: View) {
    @JvmField val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    @JvmField var state = 0

    /** Sets the state and redraws the indicator. */
    fun updateState(state: Int) {
        this.state = state
        view.invalidate()
    }
}
