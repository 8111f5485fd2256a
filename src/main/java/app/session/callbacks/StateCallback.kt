package app.session.callbacks

/** Follows the states of a capture session (CameraX's SynchronizedCaptureSession.StateCallback). */
typealias StateCallback = androidx.camera.camera2.internal.SynchronizedCaptureSession.StateCallback
