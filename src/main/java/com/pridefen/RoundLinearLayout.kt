/*
 * Rounds the corners of a LinearLayout through a RoundViewDelegate, driven by the view's own
 * layout pass. After super.onLayout places the children, the first matching shape flag picks the
 * radii from the current height or width. If no flag matches, update is still called. When the
 * square flag is set and a size is known, onMeasure replaces the parent's specs.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class RoundLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    /**
     * This is built in the property initializer with attrs!!, so constructing without an
     * AttributeSet throws before the delegate exists.
     */
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs!!)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Circle mode uses half the height as a single radius and ignores the width, so a view 64
        // px high gives 32.
        if (delegate.isCircle) {
            val halfHeight = height
            delegate.radius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isLeftRounded) {
            val halfHeight = (height / 2).toFloat()
            delegate.topLeftRadius = delegate.scaled(halfHeight)
            delegate.bottomLeftRadius = delegate.scaled(halfHeight)
            delegate.update()
        } else if (delegate.isRightRounded) {
            val halfHeight = (height / 2).toFloat()
            delegate.topRightRadius = delegate.scaled(halfHeight)
            delegate.bottomRightRadius = delegate.scaled(halfHeight)
            delegate.update()
        } else if (delegate.isBottomRounded) {
            val halfWidth = (width / 2).toFloat()
            delegate.bottomLeftRadius = delegate.scaled(halfWidth)
            delegate.bottomRightRadius = delegate.scaled(halfWidth)
            delegate.update()
        } else if (delegate.isTopRounded) {
            val halfWidth = (width / 2).toFloat()
            delegate.topLeftRadius = delegate.scaled(halfWidth)
            delegate.topRightRadius = delegate.scaled(halfWidth)
            delegate.update()
        } else {
            delegate.update()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // width and height are zero until the first layout, so the square rule starts with the
        // first measure after a layout. A 90×90 view stays 90×90.
        if (delegate.isSquare && width > 0 && height > 0) {
            val maximum = maxOf(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
