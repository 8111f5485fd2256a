/*
 * Handles barcode results from the base scan activity. onScanResult stops analysis, shows the
 * preview frame and maps the centre of each item's bounding box from image coordinates onto the
 * result image. Depending on ScanResultChecker and on how many points were found, it then shows an
 * annotated snapshot in a dialog, lets the user tap a result point, or reports failure.
 * handleScannedText sends one text either to BrowserActivity as a pending URL or back to the
 * caller as the activity result, and resetScanner clears the image and turns analysis back on.
 * ivResult is assigned in onContentReady, which must run before any result arrives.
 */
package com.telrilix.securebrowser.page.scan

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.widget.ImageView
import app.analyze.ScanResult
import app.barcode.ScanResultItem
import app.bitmap.DeployUtil
import app.bitmap.DialogCustomizer
import app.dialog.DialogBuilder
import app.dialog.DismissCallback
import app.listener.ResultItemClickListener
import app.scan.BaseScanActivity
import app.settings.CoroutineActionLambda
import app.util.ImageViewHelper
import app.util.ResultPointMapper
import app.util.ScanResultChecker
import com.hjq.toast.Toaster
import com.king.logx.LogX
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import util.copyToClipboard
import util.showToast

class CameraScannerActivity : BaseScanActivity(){
    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var ivResult: ImageView

    override fun onContentReady() {
        super.onContentReady()
        ivResult = findViewById(R.id.scan_result_image)!!
    }

    var scanEnabled = true

    fun showAnnotatedImage(bitmap: Bitmap, items: List<ScanResultItem>) {
        val texts = ArrayList<String>()

        // texts starts empty and is handed both to drawResults and to the dialog below.
        val drawResults = CoroutineActionLambda(4, items, texts)

        // The drawing goes onto a new bitmap of the same size, so the bitmap passed in is left
        // unchanged.
        val resultBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        try {
            Canvas(resultBitmap).apply {
                drawBitmap(bitmap, 0f, 0f, null)

                val paint = Paint()
                // A 6px red stroke with no fill, so the boxes outline the codes without covering
                // them.
                paint.strokeWidth = 6f
                paint.style = Paint.Style.STROKE
                paint.color = Color.RED

                drawResults.invoke(this, paint)
                save()
                restore()
            }
        } catch (e: Exception) {
            LogX.w(e)
        }

        DialogBuilder.show(DialogCustomizer(this, texts, resultBitmap))
            .apply {
                setCancelable(true)
                backgroundColor = this@CameraScannerActivity.getColor(R.color.black_88)
                refreshUI()
                cornerRadius = 6
                refreshUI()
                setDialogLifecycleCallback(DismissCallback(13))
            }
    }

    override fun onScanResult(result: ScanResult) {
        // Analysis stays off while this result is handled; resetScanner turns it back on after a
        // batch or a failed scan.
        cameraScan.analyzeEnabled = false
        // Unchecked cast: the analyzer's result is assumed to be a list of ScanResultItem.
        val items = result.result as List<ScanResultItem>

        ivResult.setImageBitmap(previewView.bitmap)

        val allPoints = mutableListOf<Point>()

        // A rotation of 90 or 270 leaves 90 here, so width and height swap. For example, a
        // 1280x720 frame rotated 90 gives imgW 720 and imgH 1280, matching the upright preview.
        val imgT = result.imageInfo.rotation % 180
        val imgW = if (imgT == 0) result.imageInfo.width else result.imageInfo.height
        val imgH = if (imgT == 0) result.imageInfo.height else result.imageInfo.width

        items.size.let { itemCount ->
            repeat(itemCount) { index ->
                items[index].boundingBox?.let { bounds ->

                    val centerX = bounds.centerX()
                    val centerY = bounds.centerY()
                    val previewWidth = viewfinderView.width
                    val previewHeight = viewfinderView.height

                    allPoints.add(
                        ResultPointMapper.map(
                            centerX,
                            centerY,
                            imgW,
                            imgH,
                            previewWidth,
                            previewHeight,
                            ImageViewHelper.bounds(ivResult)
                        )
                    )

                }
            }
        }

        // In the batch case, analysis is turned back on straight after the dialog is shown or the
        // failure toast appears.
        if (ScanResultChecker.isBatch(this@CameraScannerActivity, allPoints)) {
            val bitmap = previewView.bitmap
            if (bitmap != null) {
                showAnnotatedImage(bitmap, items)
            } else {
                showScanFailed()
            }
            resetScanner()
        } else if (allPoints.size > 0) {
            viewfinderView.setOnItemClickListener(ResultItemClickListener(this, items, 1))

            // 绘制结果点
            viewfinderView.showResultPoints(allPoints)

            //自动识别
            if (1 == items.size) {
                handleScannedText(items[0].result.text)
            }
        } else {
            // Every item lacked a bounding box, so nothing can be drawn or tapped.
            showScanFailed()
            resetScanner()
        }
    }

    fun showScanFailed() {
        Toaster.show(getString(R.string.scanner_failed))
    }

    fun handleScannedText(text: String?) {
        // Null or empty text counts as a failed scan, and the scanner is reset so the camera keeps
        // looking.
        if (text.isNullOrEmpty()) {
            showScanFailed()
            resetScanner()
            return
        }

        // The pattern allows an optional http(s) scheme, one or more dot-terminated labels, a
        // final label of at least two letters, then an optional port and path. For example,
        // "example.com/a" matches, but "localhost:8080" does not, because it has no dot.
        val isUrl = text.matches(Regex("^(https?://)?([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$"))

        if (isUrl) {
            // Sets static fields for BrowserActivity to pick up; finish() then returns to it.
            BrowserActivity.pendingUrl2Static = text
            BrowserActivity.pendingUrlLoadStatic = true
            finish()
        } else {
            // Accessed for its initialisation side effect
            DeployUtil.lazyHolder
            val copyText = if (text.length > 0) text else null
            if (copyText != null) {
                copyToClipboard(getString(2131886716), copyText)
                showToast(getString(2131886718))
            }
            val wrapperText = getString(R.string.copied_to_clipboard)

            val intent = Intent().apply {
                putExtra("SCAN_RESULT", text)
                putExtra("key_scanner_goto_type", wrapperText)
            }
            // The caller receives the raw text under SCAN_RESULT and the clipboard message string
            // under key_scanner_goto_type.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 重置扫描器
     */
    fun resetScanner() {
        // Resource id 0 clears the frozen frame so the live preview shows again.
        ivResult.setImageResource(0)

        viewfinderView.showScanner()
        cameraScan.analyzeEnabled = true
    }
}
