package app.session

/** Thrown when the camera refuses to open a capture session. */
typealias SessionOpenException = androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
