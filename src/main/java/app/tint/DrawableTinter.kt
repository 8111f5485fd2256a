/*
 * Applies a TintSpec to a drawable as a color filter for one view state.
 */
package app.tint

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

object DrawableTinter {
    /** Tints [drawable] with the colour [tint] gives for [state]; no tint list clears the filter. */
    @JvmStatic
    fun tintDrawable(drawable: Drawable, tint: TintSpec, state: IntArray) {
        val list = tint.tintList
        if (list == null) {
            drawable.clearColorFilter()
            return
        }
        // A state the list does not cover falls back to its default color.
        val color = list.getColorForState(state, list.defaultColor)
        // Without a tint mode, SRC_IN is used.
        drawable.colorFilter = PorterDuffColorFilter(color, tint.tintMode ?: PorterDuff.Mode.SRC_IN)
    }
}
