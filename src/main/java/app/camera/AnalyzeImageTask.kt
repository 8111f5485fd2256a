/*
 * Runs one frame through an ImageAnalysis analyzer and reports to a CallbackToFutureAdapter
 * completer when analysis is done. The detached check comes first, so nothing is cropped or
 * analysed for an unbound use case; crop, transform and analysis then follow in that order.
 */
package app.camera

import android.graphics.Matrix
import android.graphics.Rect
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.core.os.OperationCanceledException

/**
 * The analysis of one camera frame, run on the analyzer's executor. While [analyzer] is bound to a
 * camera, [callback] gets [processedImage] (cropped to [cropRect] when that is set, with the
 * sensor-to-buffer [matrix] when it asks for one) and the completer is set; a frame that arrives
 * after the use case was unbound cancels the completer instead. [image] is the frame as the camera
 * gave it.
 */
class AnalyzeImageTask(
    private val analyzer: ImageAnalysis,
    private val image: ImageProxy,
    private val matrix: Matrix,
    private val processedImage: ImageProxy,
    private val cropRect: Rect,
    private val callback: ImageAnalysis.Analyzer,
    private val completer: Completer<Any?>,
) : Runnable {

    override fun run() {
        if (analyzer.camera == null) {
            completer.setException(OperationCanceledException("ImageAnalysis is detached"))
            return
        }
        // An empty rect means no crop, and the image keeps the crop it came with.
        if (!cropRect.isEmpty) processedImage.setCropRect(cropRect)
        // In the original coordinate system the analyzer gets no matrix; any other system first
        // receives the sensor-to-buffer transform.
        if (callback.targetCoordinateSystem != ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL) {
            callback.updateTransform(matrix)
        }
        callback.analyze(processedImage)
        // Set only after analyze returns, so the future completes once the analyzer has finished
        // with the frame.
        completer.set(null)
    }
}
