/*
 * A two-method listener: a value may be null, but an error is never null.
 */
package app.camera.impl

/** Told each new value of an observed source, or its error. */
interface DataObserver {
    fun onData(value: Any?)

    fun onError(e: Throwable)
}
