package app.analyze

import app.barcode.ScanResultItem

/**
 * The codes found in one analysed frame, with the frame's size and rotation.
 */
class ScanResult(val result: List<ScanResultItem>, val imageInfo: ImageInfo) {

    /** The analyser's form: the frame's info first, then the codes it found. */
    @Suppress("UNCHECKED_CAST")
    constructor(imageInfo: ImageInfo, result: Any?) : this(result as List<ScanResultItem>, imageInfo)

    /** Size of the analysed frame as captured, and its rotation in degrees. */
    class ImageInfo(val width: Int, val height: Int, val rotation: Int)
}
