/*
 * Drives an EditText's width with a ValueAnimator tied to a lifecycle owner, and can focus the
 * field when the animation ends.
 */
package app.util

import android.animation.ValueAnimator
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

object EditTextUtils {
    /**
     * Animates [editText]'s width from [fromWidth] to [toWidth] pixels over 200 ms; with [focus]
     * the field takes the focus once the animation ends. The animation stops when [owner] is
     * destroyed.
     */
    @JvmStatic
    fun animateLength(editText: EditText, fromWidth: Int, toWidth: Int, focus: Boolean, owner: LifecycleOwner) {
        val animator = ValueAnimator.ofInt(fromWidth, toWidth).setDuration(200L)
        animator.addUpdateListener {
            // Checked on every frame: once the owner is destroyed, the animator is cancelled and
            // the view is no longer touched.
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                animator.cancel()
                return@addUpdateListener
            }
            val params = editText.layoutParams
            params.width = it.animatedValue as Int
            // Assigning the params back is what makes the view lay out again; changing the width
            // field alone would not.
            editText.layoutParams = params
        }
        if (focus) {
            animator.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    editText.requestFocus()
                }
            })
        }
        animator.start()
    }
}
