/*
 * Models one camera's lifecycle as an Int state from CameraStates, together with its open
 * sessions, use-case attach state and repeating session. openCamera and forceOpenCamera only log
 * and move the camera to OPENING. finishClose requires every session to be closed and then settles
 * the final state. updateCaptureSession derives the repeating session from the attach state, and
 * log lines carry the camera id.
 */
package app.camera

import android.util.Log
import androidx.core.util.Preconditions
import app.cameraimpl.UseCaseAttachState

/**
 * One camera: its state (see [CameraStates]), open capture sessions, use cases and the repeating
 * capture session, if any.
 */
class CameraInstance(@JvmField val cameraId: String) {
    @JvmField var repeatingSession: Any? = null
    @JvmField var state = CameraStates.INITIALIZED
    @JvmField var errorCode = 0
    @JvmField var openConfigRunning = false
    @JvmField var openConfigPending = false
    @JvmField val openSessions = LinkedHashSet<Any>()
    /**
     * Does nothing until another callback is assigned.
     */
    @JvmField var errorCallback = ErrorCallback { }

    /** Told when the camera ends up in an error it cannot recover from. */
    fun interface ErrorCallback {
        fun notifyError()
    }

    fun log(message: String) {
        debugLog(message)
    }

    /** Opens the camera; [fromRetry] tells that an earlier attempt failed. */
    fun openCamera(fromRetry: Boolean) {
        debugLog("Opening camera." + if (fromRetry) " (retry)" else "")
        state = CameraStates.OPENING
    }

    /** Opens the camera even though another client may hold it. */
    fun forceOpenCamera(fromRetry: Boolean) {
        debugLog("Force opening camera.")
        openCamera(fromRetry)
    }

    fun finishClose() {
        // Throws IllegalStateException while any capture session is still open, so closing may
        // finish only after all sessions have ended.
        Preconditions.checkState(openSessions.isEmpty())
        repeatingSession = null
        // A camera being released ends as RELEASED; a camera closed for any other reason returns
        // to INITIALIZED and can be opened again.
        state = if (state == CameraStates.RELEASING) CameraStates.RELEASED else CameraStates.INITIALIZED
    }
    @JvmField val attachState = UseCaseAttachState()
    @JvmField var sessionUpdates = 0

    fun debugLog(message: String) {
        Log.d("Camera2CameraImpl", "{Camera@$cameraId} $message")
    }

    /** Rebuilds the capture session from the attached and active use cases. */
    fun updateCaptureSession() {
        // Counts every rebuild, including ones that leave the repeating session unchanged.
        sessionUpdates++
        repeatingSession = attachState.entries.values.filter { it.attached && it.active }.map { it.useCaseId }.firstOrNull()
    }

    companion object {
        /** A readable name for a camera error code. */
        @JvmStatic
        fun errorToString(errorCode: Int): String = when (errorCode) {
            // Example: 3 gives "ERROR_CAMERA_DISABLED" and 9 gives "UNKNOWN ERROR".
            0 -> "ERROR_NONE"
            1 -> "ERROR_CAMERA_IN_USE"
            2 -> "ERROR_MAX_CAMERAS_IN_USE"
            3 -> "ERROR_CAMERA_DISABLED"
            4 -> "ERROR_CAMERA_DEVICE"
            5 -> "ERROR_CAMERA_SERVICE"
            else -> "UNKNOWN ERROR"
        }

        /** The use case id a repeating session belongs to. */
        @JvmStatic
        fun idOf(session: Any?): String? = session?.toString()
    }
}
