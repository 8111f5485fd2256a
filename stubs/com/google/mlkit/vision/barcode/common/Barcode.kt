// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.common), not the library
// itself: written for this project. One code found in an image.
package com.google.mlkit.vision.barcode.common

import android.graphics.Point
import android.graphics.Rect

class Barcode(
    private val rawValue: String?,
    private val format: Int,
    private val boundingBox: Rect?,
    private val cornerPoints: Array<Point>?,
) {
    fun getRawValue(): String? = rawValue

    fun getDisplayValue(): String? = rawValue

    fun getFormat(): Int = format

    fun getBoundingBox(): Rect? = boundingBox

    fun getCornerPoints(): Array<Point>? = cornerPoints

    /** TYPE_URL for web addresses, TYPE_TEXT for any other text. */
    fun getValueType(): Int {
        // Only URLs and other text are told apart here. ML Kit also reports types such as
        // TYPE_EMAIL, TYPE_PHONE and TYPE_WIFI, which this stub reports as TYPE_TEXT.
        val value = rawValue ?: return TYPE_UNKNOWN
        return if (value.startsWith("http://", true) || value.startsWith("https://", true)) TYPE_URL else TYPE_TEXT
    }

    companion object {
        const val FORMAT_UNKNOWN = -1
        const val FORMAT_ALL_FORMATS = 0
        const val FORMAT_CODE_128 = 1
        const val FORMAT_CODE_39 = 2
        const val FORMAT_CODE_93 = 4
        const val FORMAT_CODABAR = 8
        const val FORMAT_DATA_MATRIX = 16
        const val FORMAT_EAN_13 = 32
        const val FORMAT_EAN_8 = 64
        const val FORMAT_ITF = 128
        const val FORMAT_QR_CODE = 256
        const val FORMAT_UPC_A = 512
        const val FORMAT_UPC_E = 1024
        const val FORMAT_PDF417 = 2048
        const val FORMAT_AZTEC = 4096

        const val TYPE_UNKNOWN = 0
        const val TYPE_TEXT = 7
        const val TYPE_URL = 8
    }
}
