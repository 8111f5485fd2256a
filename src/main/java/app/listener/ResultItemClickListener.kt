/*
 * Maps a tapped index to its scan result and passes that result's text to handleScannedText. An
 * index outside the list is ignored.
 */
package app.listener

import app.barcode.ScanResultItem
import com.telrilix.securebrowser.page.scan.CameraScannerActivity

/**
 * A tap on the result point at index opens that result's text. source tells where the results
 * came from (0: a picture from the gallery, 1: the camera).
 */
class ResultItemClickListener(
    private val activity: CameraScannerActivity,
    private val items: List<ScanResultItem>,
    private val source: Int
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val item = items.getOrNull(index) ?: return
        activity.handleScannedText(item.result.text)
    }
}
