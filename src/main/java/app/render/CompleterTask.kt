/*
 * Turns a synchronous camera control call into a future's outcome. run casts target and value for
 * the chosen kind and makes the call. It then completes the completer with null or fails it with
 * the error. Any kind other than 9 takes the zoom path.
 */
package app.render

import app.camera.FocusRequest
import app.camera2.FocusControl
import app.concurrent.FutureCompleter
import app.control.ZoomController
import app.zoom.ZoomValue

/**
 * Runs a camera control call and completes [completer] with its outcome: kind 9 starts focus on a
 * [FocusControl], kind 10 sets the zoom of a [ZoomController].
 */
class CompleterTask(
    @JvmField val target: Any,
    @JvmField val completer: FutureCompleter<Any?>,
    @JvmField val value: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        try {
            when (kind) {
                9 -> {
                    val started = (target as FocusControl).startFocusAndMetering(value as FocusRequest)
                    // A false return, meaning focus did not start, fails the future instead of
                    // completing it.
                    if (started) completer.set(null) else completer.setException(IllegalStateException("Camera is not active."))
                }
                else -> {
                    (target as ZoomController).setZoom(value as ZoomValue)
                    completer.set(null)
                }
            }
        } catch (t: Throwable) {
            // Catches every Throwable, so a target or value of the wrong type (a
            // ClassCastException) also reaches the future instead of the calling thread.
            completer.setException(t)
        }
    }
}
