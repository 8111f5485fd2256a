/*
 * Checks before storing: the range is checked first, then whether the camera is active, and
 * current changes only when both checks pass.
 */
package app.control

import app.zoom.ZoomValue
import java.util.concurrent.Executor

/** The zoom of one camera; changed on [executor] only. */
class ZoomController(@JvmField val executor: Executor, @JvmField val minRatio: Float = 1f, @JvmField val maxRatio: Float = 1f) {
    @JvmField var active = true
    /**
     * Starts at minRatio. With the default range of 1..1, only a ratio of 1 is accepted.
     */
    @JvmField var current = ZoomValue(minRatio, minRatio, maxRatio)

    /** Sets the zoom; a ratio outside the supported range throws IllegalArgumentException. */
    fun setZoom(value: ZoomValue) {
        require(value.ratio in minRatio..maxRatio) { "Requested zoomRatio ${value.ratio} is not within valid range [$minRatio , $maxRatio]" }
        check(active) { "Camera is not active." }
        current = value
    }
}
