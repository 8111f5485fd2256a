package com.telrilix.securebrowser.widget

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import y0.a0_2
import y0.g0_2
import y0.m0_2

class MaxLineLinearLayoutManager(private val maxLine: Int) : LinearLayoutManager(1) {

    init {
        // maxLine must be at least 1; zero or a negative value throws.
        if (maxLine < 1) {
            throw IllegalArgumentException("maxLine = $maxLine must > 1")
        }
    }

    override fun K(): Boolean {
        return B() <= maxLine
    }

    // once there are more items than maxLine, size the list from the first item times maxLine
    override fun f0(
        recycler: g0_2,
        state: m0_2,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // With at most maxLine items, or none, the default measurement applies.
        if (B() <= maxLine || B()==0) {
            super.f0(recycler, state, widthSpec, heightSpec)
            return
        }

        // Only the first item is measured, so all items are taken to have its size. A 120px item
        // with maxLine 3 gives 360px.
        val view = recycler.k(0, Long.MAX_VALUE).a
        b(view, -1, false)
        N(view)
        var width = a0_2.A(view)
        var height = a0_2.z(view)

        m0(view, recycler)

        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)

        // In one branch the width grows by maxLine and the height keeps an EXACTLY spec. In the
        // other branch the two roles swap.
        if (p == 0) {
            width *= maxLine
            if(heightMode == View.MeasureSpec.EXACTLY) height = View.MeasureSpec.getSize(heightSpec)
        } else {
            height *= maxLine
            if(widthMode == View.MeasureSpec.EXACTLY) width = View.MeasureSpec.getSize(widthSpec)
        }

        RecyclerView.g(b, width, height)
    }
}
