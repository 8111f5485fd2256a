/*
 * Applies a function and always yields a ResultFuture, casting or wrapping its result according to
 * kind.
 */
package app.preview

import app.futures.ResultFuture

/**
 * A step of a future chain: turns the previous value into the next future. Kind 1 wraps a function
 * that returns the future itself; other kinds wrap a plain function whose value is used as is.
 */
class AsyncTransform(@JvmField val function: (Any?) -> Any?, @JvmField val kind: Int) {
    fun apply(input: Any?): ResultFuture = when (kind) {
        // A kind-1 function returning anything but a ResultFuture fails here with a
        // ClassCastException.
        1 -> function(input) as ResultFuture
        else -> ResultFuture.immediate(function(input))
    }
}
