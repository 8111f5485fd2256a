/*
 * Logs the reason when the capture that triggers AF fails, under the FocusMeteringControl tag.
 */
package app.camera

import android.util.Log
import app.cameraimpl.CaptureListener

/** Told about the capture that triggers AF; a failed trigger is logged. */
class FocusTriggerCallback : CaptureListener() {
    override fun onCaptureFailed(reason: Int) {
        Log.d("FocusMeteringControl", "AF trigger capture failed: $reason")
    }
}
