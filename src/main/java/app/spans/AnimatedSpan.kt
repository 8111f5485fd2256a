/*
 * Base for text spans animated over time. The weak reference lets the TextView be collected while
 * the span or its animator still exist.
 */
package app.spans

import android.animation.ValueAnimator
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * A span whose look is driven by an animator; viewRef is the TextView it redraws on each frame.
 */
abstract class AnimatedSpan(textView: TextView?) : CharacterStyle(), UpdateAppearance {
    val viewRef: WeakReference<TextView> = WeakReference(textView)
    abstract val animator: ValueAnimator
}
