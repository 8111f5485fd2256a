/*
 * Checks before storing, so a ratio outside the range throws and leaves zoomRatio unchanged.
 */
package app.camera

/** The zoom ratio of a camera, kept within [minRatio]..[maxRatio]. */
class ZoomStateHolder(@JvmField val maxRatio: Float, @JvmField val minRatio: Float) {
    @JvmField var zoomRatio = 1.0f

    fun setZoom(ratio: Float) {
        // Both bounds are inclusive: with a range of 1.0..8.0, a ratio of 8.0 is stored and 8.01
        // throws.
        if (ratio > maxRatio || ratio < minRatio) {
            throw IllegalArgumentException("Requested zoomRatio $ratio is not within valid range [$minRatio , $maxRatio]")
        }
        zoomRatio = ratio
    }
}
