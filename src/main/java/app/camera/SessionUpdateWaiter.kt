/*
 * Links a capture-result listener to a future: each result compares the controller's applied
 * session id with the wanted one.
 */
package app.camera

import app.futures.FutureCompleter
import app.futures.FutureResolver

/** Completes once a capture result shows session config [sessionUpdateId] (or later) applied. */
class SessionUpdateWaiter(@JvmField val control: CameraController, @JvmField val sessionUpdateId: Long) : FutureResolver {
    override fun attachCompleter(completer: FutureCompleter): Any? {
        control.resultDispatcher.addListener { _ ->
            if (control.appliedSessionUpdateId >= sessionUpdateId) {
                completer.set(null)
                // Returning true removes the listener once the completer is set, so later results
                // stop checking the id.
                true
            } else {
                false
            }
        }
        return "waitForSessionUpdateId:$sessionUpdateId"
    }
}
