package app.cameracore

import androidx.camera.core.CameraControl

/** A camera operation that was cancelled before it finished. */
typealias CancelledOperationException = CameraControl.OperationCanceledException
