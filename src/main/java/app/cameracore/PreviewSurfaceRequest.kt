package app.cameracore

/** A camera's request for a preview surface. */
typealias PreviewSurfaceRequest = app.camera.CameraSurfaceRequest
