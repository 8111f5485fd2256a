/*
 * Sets up vertical lists: keeps any layout manager already set, and adds a decoration that draws a
 * one-pixel line along each row's bottom edge, skipping the listed view types.
 */
package app.util

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets up the app's plain vertical lists. */
object RecyclerViewUtils {
    /**
     * Gives [recyclerView] a vertical linear layout and a thin divider under each row, except
     * under rows whose view type is in [noDividerTypes] (headers).
     */
    @JvmStatic
    fun configure(recyclerView: RecyclerView, noDividerTypes: IntArray) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        recyclerView.addItemDecoration(Divider(noDividerTypes))
    }

    private class Divider(private val noDividerTypes: IntArray) : RecyclerView.ItemDecoration() {
        /**
         * Black with alpha 0x1F out of 0xFF, about 12 percent opacity.
         */
        private val paint = Paint().apply { color = 0x1F000000 }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val holder = parent.getChildViewHolder(child)
                // Only attached children are visited, so the work grows with the visible rows, not
                // with the adapter size.
                if (holder.itemViewType in noDividerTypes) continue
                val bottom = child.bottom.toFloat()
                // The line covers the row's last pixel row, from bottom - 1 to bottom, across the
                // child's width.
                canvas.drawRect(child.left.toFloat(), bottom - 1f, child.right.toFloat(), bottom, paint)
            }
        }
    }
}
