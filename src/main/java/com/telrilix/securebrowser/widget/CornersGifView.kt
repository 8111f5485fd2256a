/*
 * Rounds itself by clipping to an outline instead of touching the drawable. The outline provider,
 * set once in init, reads cornerRadius at each query, and clipToOutline applies the outline.
 */
package com.telrilix.securebrowser.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view with rounded corners (8dp) that keeps animated images (GIFs) animating: the
 * corners are cut by the view's outline rather than by rewriting the drawable.
 */
class CornersGifView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The corner radius in pixels. */
    var cornerRadius: Float = 8f * context.resources.displayMetrics.density
        set(value) {
            field = value
            // The outline is cached until it is invalidated, so a new radius shows only after this
            // call.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the current size, so the rounding follows layout changes. The default
                // radius is 8dp in pixels, e.g. 24px at density 3.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }
}
