/*
 * Declares what a camera zoom control offers: the ratio limits, reset, writing the ratio into
 * request options, and ratio changes completed later through a callback. It also takes capture
 * results and gives the sensor's active array.
 */
package app.task

import android.graphics.Rect
import android.hardware.camera2.TotalCaptureResult
import app.futures.CompleterCallback
import app.options.ConfigBuilder

/** A camera's zoom: its range, the ratio written into capture requests and its confirmation. */
interface ZoomControlContract {
    fun getMaxZoom(): Float

    fun getMinZoom(): Float

    fun reset()

    fun applyTo(options: ConfigBuilder)

    fun setZoomRatio(zoomRatio: Float, callback: CompleterCallback)

    fun onCaptureResult(result: TotalCaptureResult)

    fun getActiveArraySize(): Rect
}
