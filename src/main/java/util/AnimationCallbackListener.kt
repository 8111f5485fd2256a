/*
 * Handles animator lifecycle events for one of three targets, with the mode fixed by the
 * constructor used. Mode 0 notifies page callbacks, and the flag given at construction decides
 * whether the start or the end is reported. Mode 2 drives a refresh indicator and uses the flag to
 * remember a cancel, so the end that follows it skips the state update once. Only mode 2's cancel
 * and end handling ever change the flag.
 */
package util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import animation.AnimationHost
import app.browser.home.TextEditorBinder
import indicator.RefreshIndicator
import callback.PageCallbacks

// Animator listener for page callbacks (0), a path that throws on start and end (1) and the indicator (2).
class AnimationCallbackListener private constructor(
    private val mergeMask: Int,
    private var animationWasCancelled: Boolean,
    private val target: Any,
) : AnimatorListenerAdapter() {
    constructor(returning: Boolean, pageCallbacks: PageCallbacks) : this(
        0,
        returning,
        pageCallbacks,
    )

    constructor(animationHost: AnimationHost, wasHidden: Boolean, editText: TextEditorBinder) : this(
        1,
        wasHidden,
        editText,
    )

    constructor(indicatorController: RefreshIndicator) : this(
        2,
        false,
        indicatorController,
    )

    override fun onAnimationStart(animation: Animator) {
        when (mergeMask) {
            0 -> {
                super.onAnimationStart(animation)
                // In mode 0 the flag never changes, so start is reported only when it is false and
                // end only when it is true; a given listener reports at most one of the two.
                if (!animationWasCancelled) {
                    (target as PageCallbacks?)?.onAnimationStarted()
                }
            }

            1 -> throw NullPointerException()
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mergeMask) {
            0 -> {
                super.onAnimationEnd(animation)
                if (animationWasCancelled) {
                    (target as PageCallbacks?)?.onAnimationFinished()
                }
            }

            1 -> throw NullPointerException()
            else -> if (animationWasCancelled) {
                animationWasCancelled = false
            } else {
                val indicator = target as RefreshIndicator
                // Ending at exactly 0f resets the indicator to state 0 through updateState. Any
                // other final value sets state 2 and only invalidates the view. The cast fails if
                // the animated value is not a Float.
                if (indicator.animator.animatedValue as Float == 0f) {
                    indicator.state = 0
                    indicator.updateState(0)
                } else {
                    indicator.state = 2
                    indicator.view.invalidate()
                }
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        when (mergeMask) {
            // Only mode 2 records a cancel; other modes defer to the adapter and leave the flag
            // alone.
            2 -> animationWasCancelled = true
            else -> super.onAnimationCancel(animator)
        }
    }
}
