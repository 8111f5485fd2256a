/*
 * Bridges a callback-style resolver to a ResultFuture: the resolver gets a completer bound to a
 * fresh future, and that future is always returned.
 */
package app.util

import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.futures.ResultFuture

object FutureAdapter {
    /**
     * Makes a future and hands its completer to [resolver]; a throwing resolver fails the future.
     */
    @JvmStatic
    fun getFuture(resolver: FutureResolver): ResultFuture {
        val future = ResultFuture()
        val completer = FutureCompleter(future)
        try {
            resolver.attachCompleter(completer)
        } catch (t: Throwable) {
            // Any throwable, errors included, ends up on the future instead of reaching the
            // caller.
            future.setException(t)
        }
        return future
    }
}
