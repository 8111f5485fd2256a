package app.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1 px line in [color] under each row for which [drawBelow] (given the row's adapter position)
 * returns true.
 */
class ColoredItemDecoration(
    color: Int,
    private val drawBelow: (Any?) -> Any?
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    private fun hasLine(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position != RecyclerView.NO_POSITION && drawBelow(position) == true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasLine(parent, view)) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, child)) continue
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + 1f, paint)
        }
    }
}
