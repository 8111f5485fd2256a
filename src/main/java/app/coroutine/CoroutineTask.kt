/*
 * Each launch starts a child of one SupervisorJob. A failed block therefore does not cancel other
 * blocks launched on the same task, while cancel stops all of them.
 */
package app.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope that runs one block with an error block and a finally block, which may be
 * set right after [launch]: the block starts on the next turn of the dispatcher. A failure other
 * than cancellation goes to [errorBlock]; [finallyBlock] runs last, with the failure or null.
 */
class CoroutineTask(dispatcher: CoroutineDispatcher = Dispatchers.Main) : CoroutineScope {

    private val job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext = dispatcher + job

    var errorBlock: ((CoroutineTask, Throwable) -> Unit)? = null

    var finallyBlock: ((CoroutineTask, Throwable?) -> Unit)? = null

    /** The finally block under its other name, for callbacks that return a value (it is ignored). */
    var onFinish: ((CoroutineTask, Throwable?) -> Any?)?
        get() = finallyBlock
        set(value) { finallyBlock = value?.let { block -> { task, failure -> block(task, failure); Unit } } }

    /** The error block under its other name. */
    var catchBlock: ((CoroutineTask, Throwable) -> Unit)?
        get() = errorBlock
        set(value) { errorBlock = value }

    fun launch(block: suspend CoroutineScope.() -> Unit): CoroutineTask {
        // Typed as CoroutineScope so the call below resolves to the library's launch and not to
        // this method.
        val scope: CoroutineScope = this
        scope.launch {
            var failure: Throwable? = null
            try {
                block()
            } catch (e: CancellationException) {
                // The cancellation is recorded so finallyBlock can see it, then rethrown so the
                // coroutine still completes as cancelled.
                failure = e
                throw e
            } catch (e: Throwable) {
                failure = e
                // The exception is handled here and not rethrown, so it never reaches the scope's
                // exception handling.
                errorBlock?.invoke(this@CoroutineTask, e)
            } finally {
                // Runs even when block is cancelled or errorBlock itself throws.
                finallyBlock?.invoke(this@CoroutineTask, failure)
            }
        }
        return this
    }

    fun cancel() {
        job.cancel()
    }
}
