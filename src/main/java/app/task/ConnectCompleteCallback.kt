/*
 * A single-method callback, so a lambda can be passed in its place.
 */
package app.task

/** Told once a connection attempt has finished. */
fun interface ConnectCompleteCallback {
    fun onComplete()
}
