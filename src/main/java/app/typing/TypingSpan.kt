/*
 * Text span whose character alpha comes from an animator it starts at construction; each animation
 * frame stores the new alpha and asks the view to redraw, and updateDrawState applies it when the
 * text is drawn.
 */
package app.typing

import android.animation.ValueAnimator
import android.text.TextPaint
import android.widget.TextView
import app.spans.AnimatedSpan

/**
 * Fades in the character at index after the ones before it: the character stays hidden for
 * index × durationMs, then appears over durationMs.
 */
class TypingSpan(textView: TextView, index: Int, durationMs: Int) : AnimatedSpan(textView) {

    /**
     * Starts at 0, so the character is invisible until the animator's first update.
     */
    private var alpha = 0

    override val animator: ValueAnimator = ValueAnimator.ofInt(0, 255).apply {
        duration = durationMs.toLong()
        startDelay = index.toLong() * durationMs
        addUpdateListener {
            alpha = it.animatedValue as Int
            // If viewRef no longer yields the view, the value is still stored but no redraw is
            // requested.
            viewRef.get()?.invalidate()
        }
        start()
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.alpha = alpha
    }
}
