/*
 * One-shot capture listener: the first completed capture sets the completer, then the listener
 * removes itself from the control.
 */
package app.previewview

import android.hardware.camera2.TotalCaptureResult
import app.camera.core.CaptureControl
import app.cameraimpl.CaptureListener
import app.futures.Completer

/** Completes [completer] with the first capture result, then stops listening. */
class CaptureResultWaiter(@JvmField val completer: Completer, @JvmField val control: CaptureControl) : CaptureListener() {
    override fun onCaptureCompleted(result: TotalCaptureResult?) {
        // The result may be null and is passed on as is.
        completer.set(result)
        control.removeSessionCaptureCallback(this)
    }
}
