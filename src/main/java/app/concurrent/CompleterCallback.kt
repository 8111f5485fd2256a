/*
 * Chains one future into another through its completer.
 */
package app.concurrent

import java.util.concurrent.CancellationException

/**
 * Hands the outcome of one future on to [completer]. Kind 1 passes the value on; any other kind
 * completes with null once the source succeeds.
 */
class CompleterCallback(@JvmField val completer: FutureCompleter<Any?>, @JvmField val kind: Int) : ResultCallback {
    override fun onSuccessResult(result: Any?) {
        completer.set(if (kind == 1) result else null)
    }

    override fun onFailure(throwable: Throwable) {
        // Cancellation of the source cancels the target instead of failing it; any other failure
        // is passed on as it is.
        if (throwable is CancellationException) completer.setCancelled() else completer.setException(throwable)
    }
}
