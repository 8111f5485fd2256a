/*
 * One shared executor that runs each task synchronously on the caller's thread.
 */
package app.util

import java.util.concurrent.Executor

object DirectExecutors {
    private val DIRECT = Executor { it.run() }

    /** An executor that runs each task at once on the calling thread. */
    @JvmStatic
    fun direct(): Executor = DIRECT
}
