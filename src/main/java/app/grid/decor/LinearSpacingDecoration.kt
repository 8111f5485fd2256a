/*
 * Reserves a gap after each item except the adapter's last and paints that gap as a solid
 * rectangle. getItemOffsets and onDraw apply the same last-position test, so paint lands only
 * where space was reserved. Because vertical is fixed to true, the bottom-gap branches are the
 * ones that run.
 */
package app.grid.decor

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Simple linear vertical divider/spacing decoration.
 */
class LinearSpacingDecoration : RecyclerView.ItemDecoration() {

    @JvmField
    val vertical: Boolean = true
    /**
     * Converts 5 dp with the system display metrics and truncates to whole pixels, so 13.75 px at
     * density 2.75 becomes 13.
     */
    @JvmField
    val dividerSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 5.0f, Resources.getSystem().displayMetrics
    ).toInt()
    @JvmField
    val dividerPaint: Paint = Paint().apply {
        color = -1
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        if (adapter != null) {
            val itemCount = adapter.itemCount
            // With no adapter there is no last-item check, so every item gets the gap.
            if (parent.getChildAdapterPosition(view) == itemCount - 1) return
        }
        if (vertical) outRect.bottom = dividerSize else outRect.right = dividerSize
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = dividerSize
        val paint = dividerPaint
        val vert = vertical
        // The last adapter item is skipped, as it has no gap reserved.
        val childCount = parent.childCount
        // Without an adapter this is -1, the same NO_POSITION value that children without a
        // position report, so those children are skipped.
        val lastItem = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == lastItem) continue
            if (vert) {
                // The rectangle spans the padded width and starts at the child's bottom edge.
                val left = parent.paddingLeft.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                val top = child.bottom.toFloat()
                canvas.drawRect(left, top, right, top + divider, paint)
            } else {
                val top = parent.paddingTop.toFloat()
                val bottom = (parent.height - parent.paddingBottom).toFloat()
                val right = child.right.toFloat()
                canvas.drawRect(right, top, right + divider, bottom, paint)
            }
        }
    }
}
