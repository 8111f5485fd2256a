/*
 * Draws a full-width background behind each grid row and spaces the rows apart, choosing corner
 * shapes per cell from normalRadii and edgeRadii. createDivider returns a spec for every in-range
 * cell, so the top-offset rule applies to all cells in a row, while only span-index-0 cells carry
 * a drawable to paint. getItemOffsets and onDraw expect a GridLayoutManager and an attached
 * adapter.
 */
package app.grid.decor

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Decorates a grid with spacing + rounded corners on cell groups.
 */
class RoundedGridDecoration : RecyclerView.ItemDecoration() {

    @JvmField
    var color: Int = 0
    @JvmField
    var spacing: Int = 0
    lateinit var normalRadii: FloatArray
    lateinit var edgeRadii: FloatArray
    lateinit var cornerBuffer: FloatArray

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Throws ClassCastException without a GridLayoutManager, and the !! below throws when no
        // adapter is set.
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount
        val adapter = parent.adapter!!
        val dividerSpec = createDivider(parent, view, layoutManager, adapter.itemCount, spanCount)
        if (dividerSpec != null) {
            if (!dividerSpec.isEdge) {
                // Position 0 gets no top gap. Other non-edge cells get twice spacing, so spacing 8
                // gives 16 px.
                outRect.set(0, if (dividerSpec.position != 0) spacing * 2 else 0, 0, 0)
            }
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as GridLayoutManager?
        if (parent.layoutManager is GridLayoutManager) {
            val spanCount = layoutManager!!.spanCount
            val adapter = parent.adapter!!
            val itemCount = adapter.itemCount
            // The loop runs up to itemCount. getChildAt returns null for indexes past the attached
            // children, and those indexes are skipped.
            for (i in 0 until itemCount) {
                val child = parent.getChildAt(i)
                if (child != null) {
                    val dividerSpec = createDivider(parent, child, layoutManager, itemCount, spanCount)
                    if (dividerSpec?.drawable != null) {
                        dividerSpec.drawable!!.draw(c)
                    }
                }
            }
        }
    }

    fun createDivider(
        rv: RecyclerView,
        child: View,
        layoutManager: GridLayoutManager,
        itemCount: Int,
        spanCount: Int
    ): DividerSpec? {
        val adapterPos = rv.getChildAdapterPosition(child)
        if (adapterPos < 0 || adapterPos >= itemCount) return null

        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanSize = spanSizeLookup.getSpanSize(adapterPos)
        val spanIndex = spanSizeLookup.getSpanIndex(adapterPos, spanCount)

        // Single-span cells past position 0 are edges. For span size 2, only cells in span group 1
        // are edges, and cells of any other span size never are.
        var isEdge = spanSize == 1 && adapterPos > 0 && spanSize == 1
        if (spanSize == 2) {
            val rowIndex = spanSizeLookup.getSpanGroupIndex(adapterPos, spanCount)
            isEdge = rowIndex == 1 && adapterPos > 0 && rowIndex == 1
        }

        var isRight = false
        val groupIndex = spanSizeLookup.getSpanGroupIndex(adapterPos, spanCount)
        // For a single-span cell, isRight is true when the following positions up to spanCount
        // share its span group and position+spanCount is single-span. For example, with spanCount
        // 2, cells 4 and 5 in one group and a single-span cell 6, it is true. Wider cells check
        // only the next position.
        if (spanSize == 1) {
            var nextPos = adapterPos + 1
            var allSame = true
            while (nextPos < adapterPos + spanCount && nextPos < itemCount) {
                if (spanSizeLookup.getSpanGroupIndex(nextPos, spanCount) != groupIndex) {
                    allSame = false
                    break
                }
                nextPos++
            }
            if (allSame) {
                val nextBlock = adapterPos + spanCount
                isRight = nextBlock < itemCount && spanSizeLookup.getSpanSize(nextBlock) == 1
            }
        } else {
            val nextHalf = adapterPos + 1
            isRight = nextHalf < itemCount && spanSizeLookup.getSpanSize(nextHalf) == 1
        }

        val drawable = GradientDrawable()
        // The buffer's first half takes the top corners, its second half the bottom corners
        val currentRadii = if (isEdge) edgeRadii else normalRadii
        System.arraycopy(currentRadii, 0, cornerBuffer, 0, currentRadii.size)
        val nextRadii = if (isRight) edgeRadii else normalRadii
        // cornerBuffer must be at least twice the radii length, or arraycopy throws.
        System.arraycopy(nextRadii, 0, cornerBuffer, nextRadii.size, nextRadii.size)
        drawable.cornerRadii = cornerBuffer
        drawable.setColor(color)
        // The bounds cover the full RecyclerView width, so a cell's background spans its whole
        // row; only the row's first cell draws it.
        drawable.setBounds(0, child.top, rv.right - rv.left, child.bottom)

        val dividerSpec = DividerSpec()
        dividerSpec.isEdge = isEdge
        // Non-first cells still return a spec, so getItemOffsets gives them the same top gap as
        // the first cell in their row.
        dividerSpec.drawable = if (spanIndex == 0) drawable else null
        dividerSpec.position = adapterPos
        return dividerSpec
    }
}
