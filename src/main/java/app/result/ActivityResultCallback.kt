/*
 * Receives the result untyped as responseStream, so each implementation must cast it.
 */
package app.result

/** Receives what a launched activity returned. */
interface ActivityResultCallback {
    fun onComplete(responseStream: Any?)
}
