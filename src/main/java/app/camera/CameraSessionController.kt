package app.camera

/** The camera as seen by its session code. */
typealias CameraSessionController = CameraInstance
