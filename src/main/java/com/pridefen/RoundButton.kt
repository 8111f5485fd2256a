/*
 * Gives an AppCompat button configurable corner shapes by passing radii to a RoundViewDelegate
 * built from its XML attributes. After each layout, onLayout finds the first shape flag that is
 * set, works out the corner radii from the laid-out size, and then calls update. If no flag is
 * set, update is still called. onMeasure can force the button square.
 */
package com.pridefen

import round.RoundViewDelegate
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class RoundButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : AppCompatButton(context, attrs) {
    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Flags are tested in order and only the first true one applies. halfHeight holds the full
        // height, and integer division halves it, so 45 px gives 22 before it is passed to scaled.
        if (delegate.isCircle) {
            val halfHeight = height
            delegate.radius = delegate.scaled((halfHeight / 2).toFloat())
            delegate.update()
        } else if (delegate.isLeftRounded) {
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
            // Top and bottom shapes halve the width instead of the height, so a button 300 px wide
            // passes 150 for both corners of that edge.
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
        // This only takes effect once a layout has set a size. Both sides then become the larger
        // one, so 120×80 is measured again as EXACTLY 120×120.
        if (delegate.isSquare && width > 0 && height > 0) {
            val maximum = maxOf(width, height)
            val measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
