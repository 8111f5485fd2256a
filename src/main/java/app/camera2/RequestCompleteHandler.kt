/*
 * Links a one-shot future to the result stream through a completer field that can be set later.
 */
package app.camera2

import android.hardware.camera2.TotalCaptureResult
import app.camera.ResultListener
import app.futures.FutureCompleter

/**
 * Waits for the result of one capture request: the first result completes [completer] and
 * removes this listener.
 */
class RequestCompleteHandler : ResultListener {
    @JvmField var completer: FutureCompleter? = null

    override fun onResult(result: TotalCaptureResult?): Boolean {
        // While no completer is set, returning false keeps this listener registered so it sees
        // later results.
        val current = completer ?: return false
        current.set(result)
        return true
    }
}
