package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A thin divider line under every row of a list except the last. */
class ListDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private val height = ((context?.resources?.displayMetrics?.density ?: 1f) * 0.5f).coerceAtLeast(1f)
    private val paint = Paint().apply { color = 0x1F000000 }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) height.toInt() else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
