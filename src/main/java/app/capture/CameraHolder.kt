package app.capture

import android.hardware.camera2.CameraManager

/** Holds the camera availability callback that is told when camera access priorities change. */
class CameraHolder(@JvmField val camera: CameraManager.AvailabilityCallback)
