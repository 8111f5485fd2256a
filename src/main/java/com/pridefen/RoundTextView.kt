/*
 * Adds shaped corners to an AppCompat text view by giving a RoundViewDelegate radii derived from
 * the laid-out size. The first shape flag that is set chooses which corners get half the height or
 * half the width, and update runs after every layout. When the square flag is set and a size
 * exists, onMeasure measures both sides at the larger dimension.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs, 0) {
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs!!)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isCircle) {
            // Each branch computes the Float once. A height of 51 gives 25.0 after Int division.
            val halfHeight = (height / 2).toFloat()
            delegate.radius = delegate.scaled(halfHeight)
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
        // On the first pass width and height are 0, so the normal specs are used. After that, a
        // 150×40 view is measured as 150×150.
        if (delegate.isSquare && width > 0 && height > 0) {
            val maximum = maxOf(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
