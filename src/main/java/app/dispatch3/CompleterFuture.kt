/*
 * Routes a result to an attached completer or, when none is set, straight to its own future.
 */
package app.dispatch3

import app.futures.FutureCompleter
import app.futures.ResultFuture

/** A future that is set from outside through its [completer]. */
class CompleterFuture {
    @JvmField var completer: FutureCompleter? = null
    @JvmField val future = ResultFuture()

    /**
     * Returns whatever the receiving completer or future reports for the value.
     */
    fun set(value: Any?): Boolean = completer?.set(value) ?: future.set(value)

    fun setException(throwable: Throwable): Boolean = completer?.setException(throwable) ?: future.setException(throwable)
}
