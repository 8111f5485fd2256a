/*
 * Listener interface for the info of each capture.
 */
package app.camera

/** Told about each capture's info. */
interface CaptureResultListener {
    fun onCaptureResult(info: CaptureInfo)
}
