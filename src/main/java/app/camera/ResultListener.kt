/*
 * A single-method interface, so a Kotlin lambda can serve as the listener.
 */
package app.camera

import android.hardware.camera2.TotalCaptureResult

/** Told about each capture result; returning true removes the listener. */
fun interface ResultListener {
    fun onResult(result: TotalCaptureResult?): Boolean
}
