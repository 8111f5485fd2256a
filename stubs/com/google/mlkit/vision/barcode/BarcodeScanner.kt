// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode), not the library itself:
// written for this project; decoding is done by ZXing. The scanner and its factory.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.internal.zzh
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface BarcodeScanner : Closeable {
    /** Finds the codes in [image]; the task completes on a worker thread, listeners run on the main one. */
    fun process(image: InputImage): Task<List<Barcode>>

    override fun close()
}

/**
 * Only the no-argument getClient() is offered here; ML Kit also takes BarcodeScannerOptions to
 * limit the formats.
 */
object BarcodeScanning {
    /** A scanner for every format ZXing reads. */
    @JvmStatic
    fun getClient(): BarcodeScanner = zzh()
}
