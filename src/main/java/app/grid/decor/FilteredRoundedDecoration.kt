/*
 * Paints a full-width background behind each grid row and adds top spacing between rows, skipping
 * view types in excludedTypes. getItemOffsets and onDraw both ask createDivider for a DividerSpec,
 * which is built only for a row's first cell. View types in roundedTypes get rounded top corners
 * from radius; other types take their corners from normalRadii or edgeRadii through cornerBuffer.
 * All lateinit fields must be assigned before the first layout pass.
 */
package app.grid.decor

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FilteredRoundedDecoration : RecyclerView.ItemDecoration() {

    @JvmField
    var color: Int = 0
    @JvmField
    var radius: Float = 0f
    @JvmField
    var spacing: Int = 0
    lateinit var normalRadii: FloatArray
    lateinit var edgeRadii: FloatArray
    lateinit var cornerBuffer: FloatArray
    lateinit var roundedTypes: Set<Int>
    lateinit var excludedTypes: Set<Int>

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount
        val dividerSpec = createDivider(parent, view, layoutManager, itemCount, spanCount)
        if (dividerSpec != null) {
            // Edge cells leave outRect untouched. Other first-span cells get a top gap of spacing
            // at position 0 and twice spacing elsewhere, so spacing 8 gives 8 and then 16.
            if (!dividerSpec.isEdge) {
                val s = spacing
                outRect.set(0, if (dividerSpec.position != 0) s * 2 else s, 0, 0)
            }
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount
        val childCount = parent.childCount
        // Only attached children are checked. Each one gets a newly built drawable on every onDraw
        // pass.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child != null) {
                val dividerSpec = createDivider(parent, child, layoutManager, itemCount, layoutManager.spanCount)
                if (dividerSpec?.drawable != null) {
                    dividerSpec.drawable!!.draw(canvas)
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
        val position = rv.getChildAdapterPosition(child)
        // Rejects NO_POSITION (-1), which getChildAdapterPosition returns for views without a
        // bound position, and positions at or past itemCount.
        if (position < 0 || position >= itemCount) return null
        val adapter = rv.adapter ?: return null
        val viewType = adapter.getItemViewType(position)
        if (excludedTypes.contains(viewType)) return null

        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanSize = spanSizeLookup.getSpanSize(position)
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
        // Only the row's first cell yields a spec. The rest of the row gets zero offsets and no
        // background of its own.
        if (spanIndex != 0) return null

        val isEdge = spanSize == 1 && position > 0

        val groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount)
        var isLastColumn = false

        // For a single-span cell, isLastColumn is set when the next spanCount-1 positions share
        // its span group and position+spanCount is also single-span. For example, with spanCount
        // 3, cells 3 to 5 in one group and a single-span cell 6, it is true.
        if (spanSize == 1) {
            var allSame = true
            var i = position + 1
            while (i < position + spanCount && i < itemCount) {
                if (spanSizeLookup.getSpanGroupIndex(i, spanCount) != groupIndex) {
                    allSame = false
                    break
                }
                i++
            }
            if (allSame) {
                val nextRow = position + spanCount
                isLastColumn = nextRow < itemCount && spanSizeLookup.getSpanSize(nextRow) == 1
            }
        }
        // Wider cells check only whether the very next position is single-span.
        if (spanSize != 1) {
            isLastColumn = position + 1 < itemCount && spanSizeLookup.getSpanSize(position + 1) == 1
        }

        val isRounded = roundedTypes.contains(viewType)
        val drawable = GradientDrawable()

        if (isRounded) {
            // GradientDrawable takes eight values in top-left, top-right, bottom-right,
            // bottom-left order, so only the two top corners are rounded.
            val r = radius
            drawable.cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        } else {
            // The buffer's first half takes the top corners, its second half the bottom corners
            val corners = if (isEdge) edgeRadii else normalRadii
            // cornerBuffer must hold at least twice the radii length, or arraycopy throws. The
            // bottom half uses edgeRadii when isLastColumn is set.
            System.arraycopy(corners, 0, cornerBuffer, 0, corners.size)
            val right = if (!isLastColumn) normalRadii else edgeRadii
            System.arraycopy(right, 0, cornerBuffer, right.size, right.size)
            drawable.cornerRadii = cornerBuffer
        }

        drawable.setColor(color)
        // Bounds run from x 0 to the RecyclerView's width and from the child's top to its bottom.
        drawable.setBounds(0, child.top, rv.right - rv.left, child.bottom)

        val dividerSpec = DividerSpec()
        dividerSpec.isEdge = isEdge
        dividerSpec.drawable = drawable
        dividerSpec.position = position
        return dividerSpec
    }
}
