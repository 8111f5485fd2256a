/*
 * Draws a one-pixel translucent black line inside the bottom edge of each visible row, with one
 * Paint made once and reused.
 */
package app.misc

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** A thin line under each row of a list. */
class DividerDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = Color.parseColor("#1F000000") }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Covers the last pixel row of each child: a row with bottom 120 gets the line from y
            // 119 to 120. No item offsets are added, so rows keep their size.
            c.drawRect(child.left.toFloat(), child.bottom - 1f, child.right.toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
