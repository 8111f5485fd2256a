package app.camera

import app.cameraimpl.CaptureListener
import app.dispatch3.TaskRunnable
import java.util.concurrent.Executor

/**
 * The controls of one camera. Each session config update gets the next id; waiters for an id are
 * completed from the next capture result once that id is applied.
 */
class CameraController(@JvmField val executor: Executor) {
    @JvmField val captureCallbacks = CaptureCallbackRegistry()
    @JvmField val resultDispatcher = ResultDispatcher(executor)
    @JvmField var sessionUpdateId = 0L
    @JvmField var appliedSessionUpdateId = 0L

    /** Returns the id of the new session config. */
    fun updateSessionConfig(): Long {
        sessionUpdateId++
        return sessionUpdateId
    }

    /** The session now runs with the latest config. */
    fun onSessionConfigApplied() {
        appliedSessionUpdateId = sessionUpdateId
    }

    fun addCaptureCallback(executor: Executor, callback: CaptureListener) {
        this.executor.execute { captureCallbacks.add(executor, callback) }
    }

    fun removeCaptureCallback(callback: CaptureListener) {
        executor.execute(TaskRunnable(19, this, callback))
    }
}
