/*
 * Sets up the camera once the layout is ready, tying the preview, the provider future and the
 * frame callback together in a PreviewBinding. Each frame goes from analyze, which turns it into a
 * bitmap and closes it, to analyzeFrame, which runs the ML Kit scanner asynchronously.
 * analyzeEnabled is checked on arrival, before scanning and again when the scanner answers.
 * Clearing it therefore also stops results for frames already in flight.
 */
package app.scan

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.analyze.ScanResult
import app.barcode.ScanResultItem
import app.scanner.PreviewBinding
import app.task.DispatchTask
import app.ui.BaseActivity
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.king.logx.LogX
import com.google.mlkit.vision.common.InputImage
import com.telrilix.securebrowser.R

/**
 * A screen that scans codes with the back camera: the preview, a viewfinder over it and frame
 * analysis with the barcode scanner. Frames with at least one code go to onScanResult; analysis
 * pauses while cameraScan.analyzeEnabled is false.
 */
abstract class BaseScanActivity : BaseActivity() {

    val cameraScan = CameraScan()
    lateinit var previewView: PreviewView
    lateinit var viewfinderView: ViewfinderView
    var flashSwitch: FlashSwitch? = null

    /**
     * Created on first use, then reused for every frame.
     */
    private val scanner by lazy { BarcodeScanning.getClient() }

    abstract fun onScanResult(result: ScanResult)

    override fun getLayoutId(): Int = R.layout.activity_camera_scanner

    override fun hasToolbar(): Boolean = false

    override fun onContentReady() {
        // Both views must exist in the layout; a missing id throws here.
        previewView = findViewById(R.id.scan_preview)!!
        viewfinderView = findViewById(R.id.scan_viewfinder)!!
        startCamera()
    }

    /** Setup failures (no camera on this device) are only logged. */
    private fun startCamera() {
        val future = try {
            ProcessCameraProvider.getInstance(this)
        } catch (e: Exception) {
            LogX.e(e)
            return
        }
        // The camera task (DispatchTask 4) binds the preview and the frame analysis once the
        // provider is ready; its failures are only logged.
        val binding = PreviewBinding(this, previewView, future, ContextCompat.getMainExecutor(this)) { analyze(it) }
        // Runs on the main thread once the provider future completes; the flash switch exists only
        // if the binding produced a camera.
        future.addListener({
            DispatchTask(binding, 4).run()
            binding.camera?.let { flashSwitch = FlashSwitch(it.cameraControl) }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun analyze(image: ImageProxy) {
        if (!cameraScan.analyzeEnabled) {
            // Even a skipped frame must be closed, or CameraX delivers no new ones.
            image.close()
            return
        }
        // Rotation and bitmap are read before close, because a closed ImageProxy's buffers can no
        // longer be used.
        val rotation = image.imageInfo.rotationDegrees
        val bitmap = image.toBitmap()
        image.close()
        analyzeFrame(bitmap, rotation)
    }

    /**
     * Looks for codes in one camera frame (upright after [rotation] degrees). A device without a
     * camera (or a stand-in for it) hands its frames in here.
     */
    fun analyzeFrame(bitmap: Bitmap, rotation: Int) {
        if (!cameraScan.analyzeEnabled) return
        val width = bitmap.width
        val height = bitmap.height
        val input = InputImage.fromBitmap(bitmap, rotation)
        scanner.process(input).addOnSuccessListener { barcodes ->
            if (barcodes.isNotEmpty() && cameraScan.analyzeEnabled) {
                val items = barcodes.map { ScanResultItem(it.getRawValue(), it.getBoundingBox()) }
                onScanResult(ScanResult(items, ScanResult.ImageInfo(width, height, rotation)))
            }
        }
    }
}
