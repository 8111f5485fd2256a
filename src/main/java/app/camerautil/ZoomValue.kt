package app.camerautil

/** A zoom ratio within its range. */
typealias ZoomValue = app.zoom.ZoomValue
