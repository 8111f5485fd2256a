// Stand-in for litao NiftySlider (com.litao.slider), not the library itself: written for this
// project. A small floating box that shows a tip view (by default a text) above a slider's thumb.
package com.litao.slider.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class TipViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val tipView = TextView(context)

    init {
        visibility = View.GONE
    }

    /** Puts the tip view in (once) and shows the box. */
    fun show() {
        if (childCount == 0) {
            addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
