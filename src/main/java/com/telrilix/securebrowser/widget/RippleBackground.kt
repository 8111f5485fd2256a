/*
 * Builds three rings at construction time. Each is a rounded rectangle that fills the frame,
 * inserted at index 0 so it sits behind children added later. Each ring gets scale and fade
 * animators with a staggered start, and all of them go into one AnimatorSet. Nothing here starts
 * that set or shows the rings.
 */
package com.telrilix.securebrowser.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame that shows expanding rings behind its content while a connection is up. The rings
 * ([rippleViews]) start hidden; callers show them and start [animatorSet], and record that in
 * [isAnimationRunning].
 */
class RippleBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var isAnimationRunning = false

    val rippleViews = ArrayList<View>()

    val animatorSet = AnimatorSet()

    init {
        val animators = ArrayList<Animator>()
        val duration = 3000L
        for (i in 0 until RIPPLE_COUNT) {
            val ring = View(context)
            ring.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 24f
                setColor(0x3342A5F5)
            }
            // Hidden until a caller shows it, so a frame whose set has not started shows only its
            // content.
            ring.visibility = View.INVISIBLE
            addView(ring, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            rippleViews.add(ring)
            // The delays spread the rings evenly over one cycle: with 3000 ms and 3 rings they
            // start at 0, 1000 and 2000 ms.
            val delay = i * duration / RIPPLE_COUNT
            for (property in arrayOf("scaleX", "scaleY")) {
                // Each ring grows to 115% and jumps back at the end of every cycle (RESTART).
                // Alpha fades from 1 to 0 over the same 3000 ms, so the jump back is not visible.
                animators.add(ObjectAnimator.ofFloat(ring, property, 1f, 1.15f).apply {
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    startDelay = delay
                    this.duration = duration
                })
            }
            animators.add(ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                startDelay = delay
                this.duration = duration
            })
        }
        animatorSet.playTogether(animators)
    }

    companion object {
        private const val RIPPLE_COUNT = 3
    }
}
