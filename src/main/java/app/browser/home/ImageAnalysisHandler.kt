package app.browser.home

import androidx.camera.core.ImageAnalysis
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.camera.AnalyzeImageTask
import androidx.camera.core.ImageProxy
import com.telrilix.securebrowser.model.UaBean

/**
 * Click handler for the UA list.
 *
 * **What it does:**
 * 1. A clicked entry with a name and a value that is not selected yet is applied on the main thread.
 * 2. Any other click dismisses the dialog.
 */
class UaRowClickListener(
    val adapter: MenuItemAdapter,
    val dialog: DialogBuilder,
    val owner: AbstractBrowserHome,
    val uaItems: List<*>,
    val nameRow: LinearLayout,
    val valueRow: LinearLayout,
    val selectRow: LinearLayout,
) : ItemClickCallback {

    override fun onItemClick(helper: AdapterHelper, view: View, position: Int) {
        // getOrNull turns an out-of-range position into null, which falls through to dismissing
        // the dialog.
        val selectedUa = adapter.items.getOrNull(position) as UaBean?
        // An empty name or value, or an already selected entry, closes the dialog instead of
        // selecting again.
        if (selectedUa != null && selectedUa.uaName.length != 0 && selectedUa.uaValue.length != 0 &&
            !selectedUa.isSelected
        ) {
            // This runs on the main dispatcher because selectUaFromList receives the rows, the
            // adapter and the dialog.
            CoroutineScope(Dispatchers.Main).launch {
                applyUaCoroutine(owner, selectedUa, uaItems as List<UaBean>, adapter, position, nameRow, valueRow, selectRow, dialog)
            }
        } else {
            dialog.dismiss()
        }
    }
}

/**
 * Hands the image analysis work to [executor] and returns the "analyzeImage" tag.
 */
class AnalyzeImageResolver(
    val analyzer: ImageAnalysis,
    val executor: ExecutorService,
    val image: ImageProxy,
    val matrix: Matrix,
    val processedImage: ImageProxy,
    val cropRect: Rect,
    val callback: ImageAnalysis.Analyzer,
) : Resolver<Any?> {

    /**
     * The completer goes into the task that runs on executor. The returned string is only a label
     * and never the analysis result.
     */
    override fun attachCompleter(completer: Completer<Any?>): Any? {
        val task = AnalyzeImageTask(analyzer, image, matrix, processedImage, cropRect, callback, completer)
        executor.execute(task)
        return "analyzeImage"
    }
}

/** The UA list's row click under the name the dialog binder uses. */
typealias ImageAnalysisHandler = UaRowClickListener
