/*
 * A ValueAnimator whose animated value is declared as non-null Any.
 */
package ui.animation

import android.animation.ValueAnimator

class ObjectValueAnimator : ValueAnimator() {

    override fun getAnimatedValue(): Any
            = super.getAnimatedValue()
}
