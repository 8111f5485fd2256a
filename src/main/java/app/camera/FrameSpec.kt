package app.camera

import android.graphics.Rect
import android.util.Size

/** How frames come out: rotated by [rotationDegrees], cropped to [cropRect] of [resolution]. */
data class FrameSpec(val rotationDegrees: Int, val cropRect: Rect, val resolution: Size)
