/*
 * Runs camera-system set-up on an executor and reports the outcome twice: to the CameraCore's own
 * future and to the given completer.
 */
package app.camera

import android.content.Context
import app.concurrent.FutureCompleter
import java.util.concurrent.Executor

/**
 * Sets the camera system up on its executor. Kind 1 marks [cameraCore] initialised and
 * completes [completer]; a failure fails both.
 */
class InitRunnable(
    @JvmField val cameraCore: CameraCore,
    @JvmField val context: Context,
    @JvmField val executor: Executor,
    @JvmField val kind: Int,
    @JvmField val completer: FutureCompleter<Any?>,
    @JvmField val startTime: Long,
) : Runnable {
    override fun run() {
        try {
            // The start time is recorded first, so it is kept even when marking the core fails.
            cameraCore.initStartTime = startTime
            cameraCore.markInitialized()
            completer.set(null)
        } catch (t: Throwable) {
            cameraCore.markFailed(t)
            completer.setException(t)
        }
    }
}
