package app.session

import android.hardware.camera2.CameraCaptureSession

/** Holds the session state callback that is told when a session's surface is prepared. */
class SurfaceCallbackHolder(@JvmField val callback: CameraCaptureSession.StateCallback)
