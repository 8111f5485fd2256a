/*
 * Callback interface for the outcome of one analysis, which may be null.
 */
package app.callback

/** Told the outcome of one analysis: the value found, or null when there was none. */
interface ResultValueCallback {
    fun onResult(result: Any?)
}
