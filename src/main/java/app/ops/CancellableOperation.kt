/*
 * A single-method interface, so a Kotlin lambda can stand in for it.
 */
package app.ops

/** Work in progress that can be stopped. */
fun interface CancellableOperation {
    fun cancel()
}
