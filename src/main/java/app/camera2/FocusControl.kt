/*
 * Tracks one pending focus request. Starting replaces any earlier request, cancelling clears it,
 * and nothing is stored while active is false.
 */
package app.camera2

import app.camera.FocusRequest
import java.util.concurrent.Executor

/** Focus and metering of one camera; its state is touched on [executor] only. */
class FocusControl(@JvmField val executor: Executor) {
    @JvmField var active = true
    @JvmField var currentRequest: FocusRequest? = null

    /** Starts focusing for [request]; false when the control is inactive. */
    fun startFocusAndMetering(request: FocusRequest): Boolean {
        if (!active) return false
        currentRequest = request
        return true
    }

    fun cancelFocusAndMetering() {
        // Clears the request even when the control is inactive.
        currentRequest = null
    }
}
