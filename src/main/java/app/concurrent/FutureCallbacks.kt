/*
 * Adapts a future to ResultCallback, so exactly one callback method runs each time the future
 * completes.
 */
package app.concurrent

import app.futures.ResultFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureCallbacks {
    /**
     * Once [future] is done, [callback] hears its value or failure on [executor]; a cancelled
     * future reports a CancellationException.
     */
    @JvmStatic
    fun addCallback(future: ResultFuture, callback: ResultCallback, executor: Executor) {
        future.addListener({
            val value = try {
                future.get()
            } catch (e: ExecutionException) {
                // The cause is unwrapped, so callers see the task's own exception, or the wrapper
                // itself when it has no cause.
                callback.onFailure(e.cause ?: e)
                return@addListener
            } catch (e: CancellationException) {
                callback.onFailure(e)
                return@addListener
            } catch (e: Throwable) {
                callback.onFailure(e)
                return@addListener
            }
            // This call sits outside the try, so an exception thrown by onSuccessResult is never
            // reported as a failure.
            callback.onSuccessResult(value)
        }, executor)
    }
}
