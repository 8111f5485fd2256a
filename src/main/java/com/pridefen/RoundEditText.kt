/*
 * Gives an AppCompat edit text the same rounded-corner handling as the other round views, through
 * a RoundViewDelegate that this class does not create. onLayout sets radii from the laid-out size
 * for the first shape flag that is set, then calls update. onMeasure can force the view square.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class RoundEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : AppCompatEditText(context, attrs) {
    /**
     * This starts null and every use goes through !!, so a delegate must be assigned before the
     * view is first measured or laid out.
     */
    var delegate: RoundViewDelegate? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate!!.isCircle) {
            val halfHeight = height
            delegate!!.radius = delegate!!.scaled((halfHeight / 2).toFloat())
            delegate!!.update()
        } else if (delegate!!.isLeftRounded) {
            val halfHeight = height
            delegate!!.topLeftRadius = delegate!!.scaled((halfHeight / 2).toFloat())
            delegate!!.bottomLeftRadius = delegate!!.scaled((halfHeight / 2).toFloat())
            delegate!!.update()
        } else if (delegate!!.isRightRounded) {
            // The radius is computed once and reused for both corners. A height of 81 gives 40.0
            // because the division is done on Int before converting.
            val radius: Float = (height / 2).toFloat()
            delegate!!.topRightRadius = delegate!!.scaled(radius)
            delegate!!.bottomRightRadius = delegate!!.scaled(radius)
            delegate!!.update()
        } else if (delegate!!.isBottomRounded) {
            val radius: Float = (width / 2).toFloat()
            delegate!!.bottomLeftRadius = delegate!!.scaled(radius)
            delegate!!.bottomRightRadius = delegate!!.scaled(radius)
            delegate!!.update()
        } else if (delegate!!.isTopRounded) {
            val radius: Float = (width / 2).toFloat()
            delegate!!.topLeftRadius = delegate!!.scaled(radius)
            delegate!!.topRightRadius = delegate!!.scaled(radius)
            delegate!!.update()
        } else {
            delegate!!.update()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // width and height still hold the previous layout's values, so the first measure pass
        // always uses the parent's specs unchanged.
        if (delegate!!.isSquare && width > 0 && height > 0) {
            val maximum = Math.max(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
