/*
 * Loads bookmarks off the main thread, then shows them in a cancelable dialog bound through
 * DialogBindListener, with a lifecycle callback attached.
 */
package app.browser.home

import app.dialog.DialogBuilder
import app.settings.DialogBindListener
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkSheetTask(private val host: AbstractBrowserHome) {
    suspend fun run(scope: CoroutineScope) {

        // The load runs on Dispatchers.IO so the calling thread is not blocked, and the dialog
        // steps after it resume on the caller's context.
        val bookmarks = withContext(Dispatchers.IO) {
            BookmarkLoader(host).load()
        }

        val sheetAdapter = DialogBindListener(bookmarks as List<UaBean?>, host)

        val dialog = DialogBuilder.show(sheetAdapter)
        dialog.setCancelable(true)
        dialog.setMaskColor(host.getColor(R.color.holo_red_light))
        dialog.align = 6
        dialog.setDialogLifecycleCallback(UaDialogCallback(host, 0))
    }
}
