/*
 * Builds chains of futures: chain turns the future of a FutureSequence into a ResultFuture that
 * settles with the outcome of an asynchronous transform, and listen passes a future and a callback
 * on to FutureCallbacks.addCallback.
 */
package app.futures

import app.concurrent.FutureCallbacks
import app.concurrent.ResultCallback
import app.preview.AsyncTransform
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureHelpers {
    /**
     * Once the sequence's future succeeds, [transform] runs on [executor] and the returned
     * future follows the one it gives. A failure skips the transform and is passed on.
     */
    @JvmStatic
    fun chain(sequence: FutureSequence, transform: AsyncTransform, executor: Executor): ResultFuture {
        val result = ResultFuture()
        val source = sequence.future
        source.addListener({
            val value = try {
                source.get()
            } catch (e: ExecutionException) {
                // The ExecutionException is unwrapped, so the returned future fails with the
                // source's own error; e itself is used only when it has no cause.
                result.setException(e.cause ?: e)
                return@addListener
            } catch (e: CancellationException) {
                // A cancelled source cancels the result, and the transform never runs.
                result.cancel(false)
                return@addListener
            }
            try {
                // If the transform throws, the error is caught below and fails the result instead
                // of escaping into the executor.
                val next = transform.apply(value)
                // This inner listener runs on DirectExecutor, so the result settles on whichever
                // thread completes next.
                next.addListener({
                    try {
                        result.set(next.get())
                    } catch (e: ExecutionException) {
                        result.setException(e.cause ?: e)
                    } catch (e: CancellationException) {
                        result.cancel(false)
                    }
                }, DirectExecutor)
            } catch (t: Throwable) {
                result.setException(t)
            }
        }, executor)
        return result
    }

    @JvmStatic
    fun listen(future: ResultFuture, callback: ResultCallback, executor: Executor) {
        FutureCallbacks.addCallback(future, callback, executor)
    }
}
