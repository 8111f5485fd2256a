package app.futures

import app.completion.ResultCompleter
import app.concurrent.CompleterCallback
import app.concurrent.FutureCallbacks
import java.util.concurrent.Executor

object FutureUtils {
    /**
     * Completes [completer] with the outcome of [source]. With [propagateCancel], cancelling the
     * completer's future cancels [source] too.
     */
    @JvmStatic
    fun propagate(propagateCancel: Boolean, source: ResultFuture, completer: ResultCompleter?, executor: Executor) {
        if (completer == null) return
        FutureCallbacks.addCallback(source, CompleterCallback(completer, 1), executor)
        if (propagateCancel) {
            completer.future?.addListener({
                if (completer.future.isCancelled) source.cancel(true)
            }, DirectExecutor)
        }
    }
}

/** Runs each task on the calling thread. */
internal object DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
