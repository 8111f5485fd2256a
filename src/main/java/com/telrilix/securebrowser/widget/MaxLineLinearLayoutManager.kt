/*
 * Vertical LinearLayoutManager that lets a RecyclerView grow with its items up to maxLine of them.
 * Past that point, it fixes the size at maxLine items, measured from the first item.
 */
package com.telrilix.securebrowser.widget

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxLineLinearLayoutManager(private val maxLine: Int) : LinearLayoutManager(null, 1, false) {

    init {
        // Zero or negative maxLine is rejected.
        if (maxLine < 1) {
            throw IllegalArgumentException("maxLine = $maxLine must > 1")
        }
    }

    override fun isAutoMeasureEnabled(): Boolean {
        // Automatic measuring stays on only while all items fit. Beyond that, the custom branch of
        // onMeasure sets the size.
        return itemCount <= maxLine
    }

    // once there are more items than maxLine, size the list from the first item times maxLine
    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        if (itemCount <= maxLine || itemCount==0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }

        // This assumes every item matches the first. For example, with maxLine 3, a first item
        // 48px tall and ten items, the height is 144px.
        val view = recycler.getViewForPosition(0)
        addView(view, -1)
        measureChildWithMargins(view, 0, 0)
        var width = getDecoratedMeasuredWidth(view)
        var height = getDecoratedMeasuredHeight(view)

        removeAndRecycleView(view, recycler)

        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)

        if (orientation == 0) {
            width *= maxLine
            if(heightMode == View.MeasureSpec.EXACTLY) height = View.MeasureSpec.getSize(heightSpec)
        } else {
            height *= maxLine
            // The cross-axis size takes the exact spec when one is given, and otherwise the first
            // item's size.
            if(widthMode == View.MeasureSpec.EXACTLY) width = View.MeasureSpec.getSize(widthSpec)
        }

        setMeasuredDimension(width, height)
    }
}
