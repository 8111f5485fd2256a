/*
 * Tracks camera-system set-up: the executor it runs on, its start time, whether it finished, and a
 * future that waits for the outcome.
 */
package app.camera

import app.futures.ResultFuture
import java.util.concurrent.Executor

/**
 * The camera system of the app: the executor its set-up runs on and the future of that set-up,
 * which completes once [markInitialized] or [markFailed] is called.
 */
class CameraCore(@JvmField val executor: Executor) {
    @JvmField val initFuture = ResultFuture()
    @JvmField var initStartTime = 0L
    @JvmField var initialized = false

    fun markInitialized() {
        // The flag is set before the future completes, so listeners of initFuture already see it
        // as true.
        initialized = true
        initFuture.set(null)
    }

    fun markFailed(throwable: Throwable) {
        initFuture.setException(throwable)
    }
}
