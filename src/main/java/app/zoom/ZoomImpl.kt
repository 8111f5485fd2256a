package app.zoom

import android.graphics.Rect
import app.completion.ResultCompleter

/** How a camera applies a zoom ratio: by cropping its sensor area. */
interface ZoomImpl {
    /** The part of the sensor area the current zoom shows. */
    fun getCropRegion(): Rect

    /** Sets the zoom ratio; [completer] is completed once it is in place. */
    fun setZoomRatio(ratio: Float, completer: ResultCompleter)
}

/** Zooms by cropping the centre of [sensorRect] to 1/ratio of its width and height. */
class CropRegionZoomImpl(@JvmField val sensorRect: Rect) : ZoomImpl {
    @JvmField var cropRegion: Rect = Rect(sensorRect)

    override fun getCropRegion(): Rect = cropRegion

    override fun setZoomRatio(ratio: Float, completer: ResultCompleter) {
        val width = (sensorRect.width() / ratio).toInt()
        val height = (sensorRect.height() / ratio).toInt()
        val left = sensorRect.left + (sensorRect.width() - width) / 2
        val top = sensorRect.top + (sensorRect.height() - height) / 2
        cropRegion = Rect(left, top, left + width, top + height)
        completer.set(null)
    }
}
