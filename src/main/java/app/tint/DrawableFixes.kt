/*
 * Helpers for tinting: one mutates shared stateful drawables, the other maps android:tintMode
 * codes to PorterDuff modes.
 */
package app.tint

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

object DrawableFixes {
    /**
     * Lets a drawable that is shared with other views pick up state changes of its own: a
     * stateful drawable is mutated before it is tinted.
     */
    @JvmStatic
    fun fixDrawable(drawable: Drawable) {
        // mutate gives this drawable its own state, so changes no longer reach other views sharing
        // it; stateless drawables stay shared.
        if (drawable.isStateful) drawable.mutate()
    }

    /** Maps an android:tintMode value to its blend mode; other values give [defaultMode]. */
    @JvmStatic
    fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? = when (value) {
        // For example, a value of 5 gives SRC_IN, while an unlisted value such as 0 gives
        // defaultMode.
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> defaultMode
    }
}
