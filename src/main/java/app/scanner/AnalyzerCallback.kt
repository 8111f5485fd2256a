/*
 * Forwards every frame unchanged; onFrame owns the ImageProxy and must close it, or no further
 * frames arrive.
 */
package app.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/** Hands each analysed camera frame to the scanner of [binding]. */
class AnalyzerCallback(private val binding: PreviewBinding) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        binding.onFrame(image)
    }
}
