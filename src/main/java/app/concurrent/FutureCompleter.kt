/*
 * With a null future, every call does nothing and returns false. setCancelled passes false to
 * cancel, so a running task is not interrupted.
 */
package app.concurrent

import app.futures.ResultFuture

/**
 * Completes the [future] it was handed out with; each call after the first has no effect and
 * returns false.
 */
class FutureCompleter<T>(@JvmField val future: ResultFuture?) {
    fun set(value: T): Boolean = future?.set(value) ?: false

    fun setException(throwable: Throwable): Boolean = future?.setException(throwable) ?: false

    fun setCancelled(): Boolean = future?.cancel(false) ?: false
}
