/*
 * Saves a tab's favicon bitmap as a PNG under files/tabs, named from the tab's uniqueId, on the IO
 * dispatcher, then calls setDefaultFavicon with true only if that file is missing afterwards.
 */
package app.browser.home

import android.graphics.Bitmap
import app.util.HashCombiner
import com.telrilix.securebrowser.model.BrowserTabItem
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplyTabFaviconTask(
    private val owner: AbstractBrowserHome,
    private val bitmap: Bitmap,
    private val tabId: BrowserTabItem,
) {
    suspend operator fun invoke() {
        val canSkip = withContext(Dispatchers.IO) {
            val uid = tabId.uniqueId
            val cacheDir = File(owner.filesDir, "tabs")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val file = File(cacheDir, HashCombiner.combine(uid, ".png"))
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            file.exists()
        }
        // If creating the folder or writing the file throws, the exception propagates and this
        // line is never reached.
        tabId.setDefaultFavicon(!canSkip)
    }
}
