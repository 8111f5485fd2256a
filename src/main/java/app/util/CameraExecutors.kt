/*
 * Gives camera code the executor from DirectExecutors under a static name.
 */
package app.util

import java.util.concurrent.Executor

object CameraExecutors {
    /** Runs each task on the thread that hands it over. */
    @JvmStatic
    fun directExecutor(): Executor = DirectExecutors.direct()
}
