package app.camera2

/** The camera controls as seen by the session update call. */
typealias SessionController = app.camera.CameraController
