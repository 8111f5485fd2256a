package app.download

import androidx.room.util.performSuspending
import app.browser.viewmodel.SecondaryListLoader
import app.update.ActionCallback
import com.telrilix.securebrowser.model.OfflinePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The delete confirmation of one offline page: the record is removed and, when the dialog's box
 * was checked, the saved file too; the page list is then reloaded.
 */
class CheckedUpdateJob(
    private val fragment: DownloadListFragment2,
    private val deleteFile: Boolean,
    private val item: Any?
) {
    suspend fun run() {
        val page = item as OfflinePage
        val viewModel = fragment.getDownloadViewModel()
        val dao = viewModel.historyDao
        val count = withContext(Dispatchers.IO) {
            (performSuspending(dao.database, false, true, ActionCallback(6, dao, listOf(page))) as Number).toInt()
        }
        if (count > 0) {
            val uri = page.uri
            if (deleteFile && uri != null) {
                withContext(Dispatchers.IO) {
                    try {
                        fragment.requireContext().contentResolver.delete(uri, null, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            withContext(Dispatchers.IO) { SecondaryListLoader(viewModel).load(this) }
        }
    }
}
