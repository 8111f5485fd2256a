/*
 * Has a single method, so callers can pass the provider as a lambda.
 */
package app.background

import kotlin.coroutines.Continuation

/**
 * Produces a value for a suspending block; it may suspend, returning COROUTINE_SUSPENDED and
 * resuming [continuation] with the value later.
 */
fun interface ValueProvider {
    fun provide(continuation: Continuation<Any?>): Any?
}
