// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.internal.zzh, the name the
// published artifact gives its scanner), not the library itself: written for this project. It
// decodes with ZXing (com.google.zxing:core).
package com.google.mlkit.vision.barcode.internal

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.util.EnumMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class zzh : BarcodeScanner {

    @Volatile
    private var closed = false

    override fun process(image: InputImage): Task<List<Barcode>> {
        val source = TaskCompletionSource<List<Barcode>>()
        if (closed) {
            source.setException(IllegalStateException("This detector is already closed!"))
            return source.task
        }
        worker.execute {
            try {
                source.setResult(decode(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    override fun close() {
        closed = true
    }

    private fun decode(image: InputImage): List<Barcode> {
        // rotationDegrees is never applied, so codes are searched for and located in the unrotated
        // image; ML Kit reports positions in the upright image.
        val luminance = luminanceOf(image)
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.TRY_HARDER] = true
        hints[DecodeHintType.POSSIBLE_FORMATS] = FORMATS.values.toList()
        val reader = MultiFormatReader().apply { setHints(hints) }
        val results = try {
            GenericMultipleBarcodeReader(reader).decodeMultiple(BinaryBitmap(HybridBinarizer(luminance)), hints)
        } catch (e: NotFoundException) {
            emptyArray<Result>()
        }
        return results.map { toBarcode(it) }
    }

    private fun luminanceOf(image: InputImage): LuminanceSource {
        val bitmap = image.bitmapInternal
        if (bitmap != null) {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        }
        val bytes = image.byteArray ?: throw IllegalArgumentException("The image has no pixels")
        return PlanarYUVLuminanceSource(bytes, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false)
    }

    private fun toBarcode(result: Result): Barcode {
        val points = result.resultPoints.orEmpty().filterNotNull()
        // The corners are ZXing's result points, such as the finder pattern centres of a QR code
        // or two points on a linear code, so the box spans only those points. ML Kit gives the
        // code's four corners.
        val corners = points.map { Point(it.x.toInt(), it.y.toInt()) }.toTypedArray()
        val box = if (points.isEmpty()) null else Rect(
            points.minOf { it.x }.toInt(),
            points.minOf { it.y }.toInt(),
            points.maxOf { it.x }.toInt(),
            points.maxOf { it.y }.toInt(),
        )
        val format = FORMATS.entries.firstOrNull { it.value == result.barcodeFormat }?.key ?: Barcode.FORMAT_UNKNOWN
        return Barcode(result.text, format, box, corners)
    }

    private companion object {
        val worker: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "barcode-scanner").apply { isDaemon = true }
        }

        val FORMATS: Map<Int, BarcodeFormat> = mapOf(
            Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
            Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
            Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
            Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
            Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
            Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
            Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
            Barcode.FORMAT_ITF to BarcodeFormat.ITF,
            Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
            Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
            Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E,
            Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
            Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC,
        )
    }
}
