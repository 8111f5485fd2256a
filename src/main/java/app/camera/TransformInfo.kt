/*
 * Carries the transform values as plain fields. toString leaves out sensorMatrix, so two infos
 * that differ only in their matrix print the same.
 */
package app.camera

import android.graphics.Matrix
import android.graphics.Rect

/** How a camera frame maps onto its output: crop, rotation and sensor transform. */
class TransformInfo(
    @JvmField val cropRect: Rect,
    @JvmField val rotation: Int,
    @JvmField val targetRotation: Int,
    @JvmField val hasTransform: Boolean,
    @JvmField val sensorMatrix: Matrix,
) {
    override fun toString(): String =
        "TransformInfo{cropRect=$cropRect, rotation=$rotation, targetRotation=$targetRotation, hasTransform=$hasTransform}"
}
