/*
 * Adds corner shapes to a FrameLayout by passing size-based radii to a RoundViewDelegate.
 * super.onLayout places the children first. Then the first shape flag that is set decides which
 * corners get half the height or half the width, and update runs in every case. onMeasure can
 * force both sides to the larger side from the previous layout.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    /**
     * attrs is nullable in the constructor but forced here with !!, so this layout must be created
     * with a non-null AttributeSet.
     */
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs!!)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isCircle) {
            val halfHeight = height
            delegate.radius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isLeftRounded) {
            // A layout 100 px high gives 50.0 for both left corners, each passed through scaled
            // before being stored.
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
        // Example: a previous size of 200×350 yields an EXACTLY 350 spec for both width and
        // height.
        if (delegate.isSquare && width > 0 && height > 0) {
            val maximum = maxOf(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
