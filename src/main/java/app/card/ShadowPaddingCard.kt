/*
 * A FrameLayout that keeps two rectangles for padding bookkeeping alongside its real padding,
 * which applyPadding writes.
 */
package app.card

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A card whose padding is its shadow plus its content padding; [shadowBounds] holds the shadow
 * part last applied.
 */
open class ShadowPaddingCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField val shadowBounds = Rect()
    @JvmField val contentPadding = Rect()

    companion object {
        /** Sets the view's real padding. */
        @JvmStatic
        fun applyPadding(card: ShadowPaddingCard, left: Int, top: Int, right: Int, bottom: Int) {
            // Passes the four values unchanged to setPadding; neither shadowBounds nor
            // contentPadding is read or updated here.
            card.setPadding(left, top, right, bottom)
        }
    }
}
