package app.scan

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.analyze.ScanResult
import app.barcode.ScanResultItem
import app.ui.BaseActivity
import com.google.mlkit.vision.barcode.BarcodeScanning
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

    private val scanner by lazy { BarcodeScanning.getClient() }

    abstract fun onScanResult(result: ScanResult)

    override fun getLayoutId(): Int = R.layout.activity_camera_scanner

    override fun hasToolbar(): Boolean = false

    override fun onContentReady() {
        previewView = findViewById(R.id.scan_preview)!!
        viewfinderView = findViewById(R.id.scan_viewfinder)!!
        startCamera()
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                .build()
            analysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { analyze(it) }
            provider.unbindAll()
            val camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            flashSwitch = FlashSwitch(camera.cameraControl)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun analyze(image: ImageProxy) {
        if (!cameraScan.analyzeEnabled) {
            image.close()
            return
        }
        val rotation = image.imageInfo.rotationDegrees
        val width = image.width
        val height = image.height
        val input = InputImage.fromBitmap(image.toBitmap(), rotation)
        image.close()
        scanner.process(input).addOnSuccessListener { barcodes ->
            if (barcodes.isNotEmpty() && cameraScan.analyzeEnabled) {
                val items = barcodes.map { ScanResultItem(it.getRawValue(), it.getBoundingBox()) }
                onScanResult(ScanResult(items, ScanResult.ImageInfo(width, height, rotation)))
            }
        }
    }
}
