package app.effect

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.litao.slider.NiftySlider
import com.litao.slider.SliderEffect

/**
 * Draws an indicator at each end of [slider]'s track: [startDrawable] at the left, [endDrawable] at
 * the right, each [startSize]/[endSize] pixels wide and high, [startInset]/[endInset] pixels in
 * from its end of the track and centred on it. A missing drawable or a size of 0 draws nothing.
 */
class EffectDrawer(private val slider: NiftySlider) : SliderEffect {
    var startDrawable: Drawable? = null
    var endDrawable: Drawable? = null
    var startSize = 0
    var endSize = 0
    var startInset = 0
    var endInset = 0

    override fun drawTrackAfter(slider: NiftySlider, canvas: Canvas, trackRect: RectF, yCenter: Float) {
        draw(canvas, startDrawable, startSize, trackRect.left + startInset, yCenter)
        draw(canvas, endDrawable, endSize, trackRect.right - endInset - endSize, yCenter)
    }

    private fun draw(canvas: Canvas, drawable: Drawable?, size: Int, left: Float, yCenter: Float) {
        if (drawable == null || size <= 0) return
        val top = (yCenter - size / 2f).toInt()
        drawable.setBounds(left.toInt(), top, left.toInt() + size, top + size)
        drawable.draw(canvas)
    }
}
