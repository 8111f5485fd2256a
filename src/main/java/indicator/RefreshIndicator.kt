/*
 * Holds the view, animator and state that the indicator is drawn from; the view redraws whenever
 * any of them changes.
 */
package indicator

import android.animation.ValueAnimator
import android.view.View
import util.AnimationCallbackListener

/**
 * A pull-to-refresh indicator drawn by [view]. [animator] runs between 0 (hidden) and 1 (shown);
 * [state] is 0 while hidden and 2 once shown.
 */
class RefreshIndicator(@JvmField val view: View) {
    @JvmField val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    @JvmField var state = 0

    init {
        // Every animation frame redraws the view, so drawing always reads the current animated
        // fraction.
        animator.addUpdateListener { view.invalidate() }
        animator.addListener(AnimationCallbackListener(this))
    }

    /**
     * A new state is shown at once, because the view is invalidated right after the field is set.
     */
    fun updateState(state: Int) {
        this.state = state
        view.invalidate()
    }
}
