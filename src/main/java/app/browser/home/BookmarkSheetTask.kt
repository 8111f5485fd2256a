package app.browser.home

import app.dialog.DialogBuilder
import app.settings.BookmarkSheetAdapter
import com.telrilix.securebrowser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkSheetTask(private val host: BaseBrowserActivity) {
    suspend fun run(scope: CoroutineScope) {

        // The database read runs on IO, and the dialog is built only after it returns, back on the
        // caller's dispatcher.
        val bookmarks = withContext(Dispatchers.IO) {
            BookmarkLoader(host).load()
        }

        val sheetAdapter = BookmarkSheetAdapter(bookmarks, host)

        val dialog = DialogBuilder.build(sheetAdapter)
        dialog.setCancelable(true)
        dialog.overlayColor = host.getColor(R.color.holo_red_light)
        dialog.refresh()
        dialog.alignMode = 6
        dialog.refresh()
        // The callback is attached last, after colour and alignment are applied.
        dialog.setCallback(UaDialogCallback(host, 0))
    }
}
