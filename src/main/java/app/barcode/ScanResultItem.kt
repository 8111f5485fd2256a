/*
 * Wraps the decoded text in a Content made once at construction, next to the optional bounding
 * box.
 */
package app.barcode

import android.graphics.Rect

/**
 * One code found in a camera frame or picture: its decoded text (result.text) and where it lies in
 * the image (null when unknown).
 */
class ScanResultItem(text: String?, val boundingBox: Rect?) {

    val result = Content(text)

    /** The decoded content of a code. */
    class Content(val text: String?)
}
