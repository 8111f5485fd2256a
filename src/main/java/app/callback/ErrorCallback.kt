/*
 * Callback interface for reporting a failed step with its exception.
 */
package app.callback

/** Told when a step fails. */
interface ErrorCallback {
    fun onError(exception: Exception)
}
