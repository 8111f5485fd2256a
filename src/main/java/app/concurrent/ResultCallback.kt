/*
 * Success and failure arrive through separate methods, and the throwable is never null.
 */
package app.concurrent

/** Told how a future ended: with its value or with the failure. */
interface ResultCallback {
    fun onSuccessResult(result: Any?)

    fun onFailure(throwable: Throwable)
}
