package app.browser.home

import H.n_2
import U.i
import U.j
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
import app.camera.E_2
import app.camera.F_2
import app.camera.S_2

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

    override fun onClick(helper: AdapterHelper, view: View, position: Int) {
        // getOrNull turns an out-of-range position into null, which falls through to dismissing
        // the dialog.
        val selectedUa = adapter.items.getOrNull(position)
        // An empty name or value, or an already selected entry, closes the dialog instead of
        // selecting again.
        if (selectedUa != null && selectedUa.uaName.length != 0 && selectedUa.uaValue.length != 0 &&
            !selectedUa.isSelected
        ) {
            // This runs on the main dispatcher because selectUaFromList receives the rows, the
            // adapter and the dialog.
            CoroutineScope(Dispatchers.Main).launch {
                owner.selectUaFromList(selectedUa, uaItems, adapter, position, nameRow, valueRow, selectRow, dialog)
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
    val analyzer: F_2,
    val executor: ExecutorService,
    val image: S_2,
    val matrix: Matrix,
    val processedImage: S_2,
    val cropRect: Rect,
    val callback: n_2,
) : j {

    /**
     * The completer goes into the task that runs on executor. The returned string is only a label
     * and never the analysis result.
     */
    override fun g(completer: i): Any? {
        val task = E_2(analyzer, image, matrix, processedImage, cropRect, callback, completer)
        executor.execute(task)
        return "analyzeImage"
    }
}
