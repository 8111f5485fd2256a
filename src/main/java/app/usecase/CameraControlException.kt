package app.usecase

/** Fails a camera control request that was cancelled or replaced. */
typealias CameraControlException = androidx.camera.core.CameraControl.OperationCanceledException
