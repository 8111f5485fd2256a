/*
 * Carries one cell's background drawable, adapter position and edge flag between decoration steps.
 */
package app.grid.decor

import android.graphics.drawable.GradientDrawable

class DividerSpec {
    @JvmField
    var drawable: GradientDrawable? = null
    @JvmField
    var position: Int = 0
    @JvmField
    var isEdge: Boolean = false
}
