package app.zoom

/** A zoom ratio within [minRatio]..[maxRatio]. */
class ZoomValue(@JvmField val ratio: Float, @JvmField val minRatio: Float = 1f, @JvmField val maxRatio: Float = 1f) {
    /** The ratio as 0..1 between the smallest and largest ratio. */
    val linearZoom: Float
        get() = if (maxRatio == minRatio) 0f else (ratio - minRatio) / (maxRatio - minRatio)

    companion object {
        /** A snapshot of the zoom state held by [state]. */
        @JvmStatic
        fun of(state: app.camera.ZoomStateHolder): ZoomValue = ZoomValue(state.zoomRatio, state.minRatio, state.maxRatio)
    }
}
