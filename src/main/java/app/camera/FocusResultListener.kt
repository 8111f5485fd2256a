/*
 * Watches capture results for one focus run and finishes it through FocusController.completeFocus.
 * The AF lock state decides success. The run completes only once AF is done and the camera has
 * applied at least this run's session config, so the outcome reflects the new regions.
 */
package app.camera

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

/**
 * Follows the capture results of one focus run of [focus]: while AF was triggered it waits for AF
 * to lock ([afEnabled] false means there is no AF to wait for), then completes the run once the
 * session config [sessionUpdateId] is applied.
 */
class FocusResultListener(
    @JvmField val focus: FocusController,
    @JvmField val afEnabled: Boolean,
    @JvmField val sessionUpdateId: Long,
) : ResultListener {
    override fun onResult(result: TotalCaptureResult?): Boolean {
        val afState = result?.get(CaptureResult.CONTROL_AF_STATE)
        if (focus.triggeringAf) {
            // With AF disabled, or with no AF state in the result, the run counts as focused.
            if (!afEnabled || afState == null) {
                focus.afComplete = true
                focus.focusSuccessful = true
            } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                focus.afComplete = true
                focus.focusSuccessful = true
            } else if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                focus.afComplete = true
                focus.focusSuccessful = false
            }
        }
        if (afState != null) focus.afState = afState
        // Example: a run with id 5 and an applied id of 4 keeps waiting even after the lock; once
        // the applied id reaches 5, the run completes.
        if (focus.afComplete && focus.control.appliedSessionUpdateId >= sessionUpdateId) {
            focus.completeFocus(focus.focusSuccessful)
            // true reports that the run is done; false keeps the listener waiting for more
            // results.
            return true
        }
        return false
    }
}
