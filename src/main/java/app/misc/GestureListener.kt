package app.misc

import android.view.ScaleGestureDetector

/**
 * The listener of the scale-gesture detector in app.util2.AppHooks (its kind-4 constructor builds
 * one with the touch slop and a double-tap detector): the platform's scale-gesture listener.
 */
typealias GestureListener = ScaleGestureDetector.OnScaleGestureListener
