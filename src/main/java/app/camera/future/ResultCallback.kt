/*
 * Both outcomes go to one listener, and a failure always carries a non-null Throwable.
 */
package app.camera.future

/** Told how a future ended: with its value or with the failure. */
interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onFailure(t: Throwable)
}
