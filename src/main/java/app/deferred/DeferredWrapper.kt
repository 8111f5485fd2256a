/*
 * Forwards every Deferred call to the wrapped value, await included, so callers see its exact
 * result.
 */
package app.deferred

import kotlinx.coroutines.Deferred

/**
 * Wraps a [Deferred]; await hands back the wrapped result or rethrows its failure.
 */
class DeferredWrapper<T>(private val deferred: Deferred<T>) : Deferred<T> by deferred {
    override suspend fun await(): T = deferred.await()
}
