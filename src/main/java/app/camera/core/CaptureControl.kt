/*
 * Callbacks are keyed by the listener, so adding the same listener again replaces its executor but
 * keeps its place in the order. Both methods hold the instance lock.
 */
package app.camera.core

import app.cameraimpl.CaptureListener
import java.util.concurrent.Executor

/** Lets callers listen to every capture of the current session. */
class CaptureControl {
    @JvmField val sessionCallbacks = LinkedHashMap<CaptureListener, Executor>()

    @Synchronized
    fun addSessionCaptureCallback(executor: Executor, callback: CaptureListener) {
        sessionCallbacks[callback] = executor
    }

    @Synchronized
    fun removeSessionCaptureCallback(callback: CaptureListener) {
        sessionCallbacks.remove(callback)
    }
}
