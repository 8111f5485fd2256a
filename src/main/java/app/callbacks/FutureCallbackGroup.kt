/*
 * Bridges a callback-style result to a future completer, so callback-based camera set-up can
 * finish a future.
 */
package app.callbacks

import app.camera.CameraCore
import app.concurrent.FutureCompleter
import app.concurrent.ResultCallback
import java.util.concurrent.CancellationException

/**
 * Passes the end of a camera set-up on to [completer]. Kind 23 completes with null once the
 * [CameraCore] is up; other kinds pass the value on.
 */
class FutureCallbackGroup(@JvmField val kind: Int, @JvmField val completer: FutureCompleter<Any?>, @JvmField val target: Any?) : ResultCallback {
    override fun onSuccessResult(result: Any?) {
        if (kind == 23) {
            (target as CameraCore).initialized = true
            completer.set(null)
        } else {
            completer.set(result)
        }
    }

    override fun onFailure(throwable: Throwable) {
        // Cancellation ends the future as cancelled rather than failed; any other throwable fails
        // it with that throwable.
        if (throwable is CancellationException) completer.setCancelled() else completer.setException(throwable)
    }
}
