/*
 * An open base class with empty methods, so subclasses override only the events they need.
 */
package app.cameraimpl

import android.hardware.camera2.TotalCaptureResult

/** Told about each capture of a repeating or single request. */
open class CaptureListener {
    open fun onCaptureCompleted(result: TotalCaptureResult?) {}

    open fun onCaptureFailed(reason: Int) {}

    open fun onCaptureCancelled() {}
}
