/*
 * Keeps one camera's control state: its executor, capture callbacks, result listeners, pending
 * single captures and session-config counters. sessionUpdateId counts requested config updates and
 * appliedSessionUpdateId records which one is live, so focus code can wait for its own update to
 * take effect.
 */
package app.camera

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import app.cameracore.CaptureRequestBuilder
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
    /**
     * When both counters are 3, config 3 is live; a lower value means the newest config is still
     * pending.
     */
    @JvmField var appliedSessionUpdateId = 0L

    /** Returns the id of the new session config. */
    fun updateSessionConfig(): Long {
        // Pre-increment: from 0 the first call returns 1 and the next returns 2.
        sessionUpdateId++
        return sessionUpdateId
    }

    /** The session now runs with the latest config. */
    fun onSessionConfigApplied() {
        appliedSessionUpdateId = sessionUpdateId
    }

    fun addCaptureCallback(executor: Executor, callback: CaptureListener) {
        // The registry is changed on this controller's executor, not the caller's thread; the
        // passed executor is only stored as the one the callback is later called on.
        this.executor.execute { captureCallbacks.add(executor, callback) }
    }

    fun removeCaptureCallback(callback: CaptureListener) {
        // Posted to the controller's executor like add, as TaskRunnable kind 19 with this
        // controller and the callback.
        executor.execute(TaskRunnable(19, this, callback))
    }

    /** What the camera can do. */
    lateinit var characteristics: CameraCharacteristicsCompat

    lateinit var zoomControl: app.zoom.CameraZoom

    /** Single capture requests waiting to be sent to the camera, oldest first. */
    @JvmField val pendingCaptureRequests = ArrayList<CaptureRequestBuilder.Request>()

    fun submitCaptureRequests(requests: List<CaptureRequestBuilder.Request>) {
        pendingCaptureRequests.addAll(requests)
    }

    fun addResultListener(listener: ResultListener) {
        resultDispatcher.addListener(listener)
    }

    /**
     * [preferredMode] when the camera offers it, else continuous-picture focus (4), else auto
     * focus (1), else off (0).
     */
    fun getSupportedAfMode(preferredMode: Int): Int {
        // A camera that reports no AF mode list gets mode 0.
        val modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES) ?: return 0
        return when {
            // Example: modes [0, 1, 4] with preferred 3 give 4; modes [0, 1] give 1.
            modes.contains(preferredMode) -> preferredMode
            modes.contains(4) -> 4
            modes.contains(1) -> 1
            else -> 0
        }
    }

    companion object {
        /** [preferredMode] when the camera offers it, else auto exposure on (1), else off (0). */
        @JvmStatic
        fun getSupportedAeMode(characteristics: CameraCharacteristicsCompat, preferredMode: Int): Int {
            // Example: modes [0, 1, 2] with preferred 2 give 2; modes [0, 1] with preferred 3 give
            // 1; no list gives 0.
            val modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) ?: return 0
            return when {
                modes.contains(preferredMode) -> preferredMode
                modes.contains(1) -> 1
                else -> 0
            }
        }
    }
}
