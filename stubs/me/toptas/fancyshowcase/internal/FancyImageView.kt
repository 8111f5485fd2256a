// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), not the library itself: written for
// this project. Draws the dimmed background with a hole over the focused area.
package me.toptas.fancyshowcase.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import me.toptas.fancyshowcase.FocusShape

class FancyImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val rect = RectF()

    private var focusAnimationEnabled = true
    private var animationMax = 20
    private var animationStep = 1
    private var animationValue = 0
    private var animationGrowing = true
    private var roundRectRadius = 20

    /** Focus in window coordinates: centre, and radius or rectangle size; no focus when null. */
    internal var focusShape: FocusShape? = null
    internal var centerX = 0
    internal var centerY = 0
    internal var radius = 0
    internal var rectWidth = 0
    internal var rectHeight = 0

    fun setBgColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setFocusAnimationMaxValue(value: Int) {
        animationMax = value
    }

    fun setFocusAnimationStep(step: Int) {
        animationStep = step
    }

    fun setFocusAnimationEnabled(enabled: Boolean) {
        focusAnimationEnabled = enabled
        animationValue = if (enabled) animationValue else 0
    }

    fun setFocusBorderColor(color: Int) {
        borderPaint.color = color
    }

    fun setFocusBorderSize(size: Float) {
        borderPaint.strokeWidth = size
    }

    fun setRoundRectRadius(radius: Int) {
        roundRectRadius = radius
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val location = IntArray(2)
        getLocationInWindow(location)
        val x = (centerX - location[0]).toFloat()
        val y = (centerY - location[1]).toFloat()
        val grow = if (focusAnimationEnabled) animationValue.toFloat() else 0f
        path.reset()
        when (focusShape) {
            FocusShape.CIRCLE -> path.addCircle(x, y, radius + grow, Path.Direction.CW)
            FocusShape.ROUNDED_RECTANGLE -> {
                rect.set(x - rectWidth / 2f - grow, y - rectHeight / 2f - grow, x + rectWidth / 2f + grow, y + rectHeight / 2f + grow)
                path.addRoundRect(rect, roundRectRadius.toFloat(), roundRectRadius.toFloat(), Path.Direction.CW)
            }
            null -> {}
        }
        // The hole is left out by filling everything outside the focus path.
        path.fillType = Path.FillType.INVERSE_WINDING
        canvas.drawPath(path, backgroundPaint)
        if (focusShape != null && borderPaint.strokeWidth > 0f) {
            path.fillType = Path.FillType.WINDING
            canvas.drawPath(path, borderPaint)
        }
        // The focus opens up once, by animationStep a frame, until it is animationMax wider.
        if (focusAnimationEnabled && focusShape != null && animationGrowing && animationStep > 0) {
            // The focus here opens up once and then stays still, while the library's
            // FancyImageView keeps it pulsing, growing and shrinking by the step, for as long as
            // the showcase is shown.
            animationValue = minOf(animationMax, animationValue + animationStep)
            if (animationValue >= animationMax) animationGrowing = false
            postInvalidateOnAnimation()
        }
    }
}
