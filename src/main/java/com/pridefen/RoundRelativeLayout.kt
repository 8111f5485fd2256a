/*
 * Gives a RelativeLayout shaped corners by passing radii to a RoundViewDelegate once children are
 * positioned. onLayout checks the shape flags in a fixed order: circle, left, right, bottom, top.
 * It sets only the corners of the first match, using half the height for circle, left and right,
 * and half the width for bottom and top. onMeasure can make the view square using its last
 * laid-out size.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class RoundRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : RelativeLayout(context, attrs) {
    /**
     * The delegate requires a non-null attrs, since attrs is forced with !! when the delegate is
     * built.
     */
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs!!)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isCircle) {
            val halfHeight = height
            delegate.radius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isLeftRounded) {
            // halfHeight holds the full height. Each use divides it by 2 separately with Int
            // truncation, so 33 gives 16.
            val halfHeight = height
            delegate.topLeftRadius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.bottomLeftRadius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isRightRounded) {
            val halfHeight = height
            delegate.topRightRadius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.bottomRightRadius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isBottomRounded) {
            // Bottom rounding is based on the width, so a 400×60 layout passes 200 for both bottom
            // corners.
            val halfWidth = width
            delegate.bottomLeftRadius = delegate.scaled((halfWidth / 2).toFloat())
            delegate.bottomRightRadius = delegate.scaled((halfWidth / 2).toFloat())
            delegate.update()
        } else if (delegate.isTopRounded) {
            val halfWidth = width
            delegate.topLeftRadius = delegate.scaled((halfWidth / 2).toFloat())
            delegate.topRightRadius = delegate.scaled((halfWidth / 2).toFloat())
            delegate.update()
        } else {
            delegate.update()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both axes get EXACTLY specs here, and the specs from the parent are ignored in this
        // branch.
        if (delegate.isSquare && width > 0 && height > 0) {
            val maximum = maxOf(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
