// Stand-in for litao NiftySlider (com.litao.slider), not the library itself: written for this
// project. Extra drawing a slider can be given (icons or text at the ends of the track, ...).
package com.litao.slider

import android.graphics.Canvas
import android.graphics.RectF

interface SliderEffect {
    /** Draws under the track; [trackRect] is the whole track, [yCenter] its middle line. */
    fun drawTrackBefore(slider: NiftySlider, canvas: Canvas, trackRect: RectF, yCenter: Float) {}

    /** Draws over the track and under the thumb. */
    fun drawTrackAfter(slider: NiftySlider, canvas: Canvas, trackRect: RectF, yCenter: Float) {}

    /** Draws over everything. */
    fun drawAfter(slider: NiftySlider, canvas: Canvas, trackRect: RectF, yCenter: Float) {}
}
