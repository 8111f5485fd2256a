/*
 * Handles GestureDetector double taps and always consumes them. For any nonzero mode it stores the
 * tap point as the owner's focus and sets the owner's pointer count to one.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.util2.AppHooks
import app.gesture2.PinchZoomHandler

class DoubleTapListener(
    val owner: Any?,
    val mode: Int,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                e.x
                owner as AppHooks
                e.y
                return true
            }
            else -> {
                // In this branch owner must be a PinchZoomHandler, or the cast throws
                // ClassCastException.
                val pinchHandler = owner as PinchZoomHandler
                pinchHandler.focusX = e.x
                pinchHandler.focusY = e.y
                pinchHandler.pointerCount = 1
                return true
            }
        }
    }
}
