/*
 * Reserves a horizontal band under every list row except the last, and paints that band.
 * getItemOffsets makes room below each row, and onDraw fills that room. Both use the same position
 * test, so paint lands only where space was reserved.
 */
package app.grid.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Dividers between the rows of a list: a band [width] px high under every row but the last,
 * drawn with [divider] or, without one, filled with [paint]. [top] and [bottom] inset the band
 * inside that space.
 */
class GridDividerDecoration(@JvmField val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Used only while divider is null.
     */
    @JvmField
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmField
    var width: Int = 0

    @JvmField
    var top: Int = 0

    @JvmField
    var bottom: Int = 0

    @JvmField
    var divider: Drawable? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // last is the adapter index of the final row. With no adapter or an empty one it is -1, so
        // no row qualifies.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A row that is not bound (position -1) or is the last row gets no space. For example,
        // with 5 items, positions 0 to 3 get width px below them.
        outRect.set(0, 0, 0, if (position in 0 until last) width else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no width, no space was reserved, so there is nothing to paint.
        if (width <= 0) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            val bandTop = child.bottom + top
            // For example, width 10, top 2 and bottom 3 give a band from child.bottom+2 to
            // child.bottom+7.
            val bandBottom = child.bottom + width - bottom
            // Insets that meet or cross leave an empty band, which is skipped.
            if (bandBottom <= bandTop) continue
            val drawable = divider
            if (drawable != null) {
                // The band spans the list inside its horizontal padding. One drawable is shared by
                // all rows, so its bounds are reset for each row.
                drawable.setBounds(parent.paddingLeft, bandTop, parent.width - parent.paddingRight, bandBottom)
                drawable.draw(canvas)
            } else {
                canvas.drawRect(
                    parent.paddingLeft.toFloat(), bandTop.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), bandBottom.toFloat(), paint
                )
            }
        }
    }
}
