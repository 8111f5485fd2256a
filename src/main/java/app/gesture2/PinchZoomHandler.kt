/*
 * Holds the state of a zoom gesture: focus point, pointer count, the initial, current and previous
 * spans, and the zoom direction. Code outside this class sets these fields. The scaleFactor getter
 * recomputes its value from them on each read. The GestureDetector passes this handler to a
 * DoubleTapListener.
 */
package app.gesture2

import android.view.GestureDetector
import android.view.ViewConfiguration
import androidx.activity.ComponentActivity
import app.gesture.DoubleTapListener
import zoom.ZoomListener
import kotlin.math.abs

class PinchZoomHandler(context: ComponentActivity, val listener: ZoomListener) {

    var focusX = 0f
    var focusY = 0f
    var pointerCount = 0

    var initialSpan = 0f
    var currentSpan = 0f
    var previousSpan = 0f

    val scaleSpan: Int
    var isScaling = false
    var isZoomingIn = false

    val spanEnabled = true
    val quickScaleEnabled = true

    val gestureDetector = GestureDetector(context, DoubleTapListener(this, 1))

    fun hasActivePointers(): Boolean {
        return pointerCount != 0
    }

    // Within the touch slop the factor stays 1; beyond it, it moves by half the relative span change
    val scaleFactor: Float
        get() = if (hasActivePointers()) {
            // The gesture counts as reversed when the span moves against isZoomingIn, and a
            // reversed gesture pushes the factor above 1.
            val reversed = (isZoomingIn && currentSpan < initialSpan) ||
            (!isZoomingIn && currentSpan > initialSpan)
            // For example, with initialSpan 200 and currentSpan 150 while zooming in, reversed is
            // true, spanChange is 0.25, fraction is 0.125 and the factor is 1.125.
            val spanChange = 1 - (currentSpan / initialSpan)
            val fraction = 0.5f * abs(spanChange)

            if (initialSpan <= scaleSpan) {
                1f
            } else {
                if (reversed) {
                    1f + fraction
                } else {
                    1f - fraction
                }
            }
        } else if (initialSpan > 0) {
            // With no pointers the factor is the plain span ratio, and the check that initialSpan
            // is above zero prevents dividing by zero.
            currentSpan / initialSpan
        } else {
            1f
        }

    init {
        val configuration = ViewConfiguration.get(context)
        val touchSlop = configuration.scaledTouchSlop
        // The threshold is twice the device's scaled touch slop, in pixels.
        scaleSpan = touchSlop * 2
    }

}
