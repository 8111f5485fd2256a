// Stand-in for ML Kit (com.google.mlkit.vision.common), not the library itself: written for this
// project. An image handed to a detector: a Bitmap or NV21 camera bytes.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(
    val bitmapInternal: Bitmap?,
    val byteArray: ByteArray?,
    private val width: Int,
    private val height: Int,
    private val rotationDegrees: Int,
    private val format: Int,
) {
    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getRotationDegrees(): Int = rotationDegrees

    fun getFormat(): Int = format

    companion object {
        const val IMAGE_FORMAT_BITMAP = -1
        const val IMAGE_FORMAT_NV21 = 17
        const val IMAGE_FORMAT_YV12 = 842094169

        /**
         * Neither factory checks rotationDegrees here; ML Kit throws IllegalArgumentException
         * unless it is 0, 90, 180 or 270.
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage =
            InputImage(bitmap, null, bitmap.width, bitmap.height, rotationDegrees, IMAGE_FORMAT_BITMAP)

        /** [format] is IMAGE_FORMAT_NV21 or IMAGE_FORMAT_YV12 (both start with the full Y plane). */
        @JvmStatic
        fun fromByteArray(byteArray: ByteArray, width: Int, height: Int, rotationDegrees: Int, format: Int): InputImage {
            require(format == IMAGE_FORMAT_NV21 || format == IMAGE_FORMAT_YV12) { "Only NV21 and YV12 are supported" }
            return InputImage(null, byteArray, width, height, rotationDegrees, format)
        }
    }
}
