package zoom

/** Told about the steps of a pinch zoom. */
typealias ZoomListener = android.view.ScaleGestureDetector.OnScaleGestureListener
