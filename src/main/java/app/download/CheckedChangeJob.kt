package app.download

import androidx.room.util.performSuspending
import app.update.ActionCallback
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The delete confirmation of one download: the record is removed and, when the dialog's box was
 * checked, the saved file too; the list is then reloaded.
 */
class CheckedChangeJob(
    private val fragment: DownloadListFragment,
    private val item: Any?,
    private val deleteFile: Boolean
) {
    suspend fun run() {
        val info = item as DownloadFileInfo
        val viewModel = fragment.getDownloadViewModel()
        val dao = viewModel.pageDao
        val count = withContext(Dispatchers.IO) {
            (performSuspending(dao.database, false, true, ActionCallback(3, dao, listOf(info))) as Number).toInt()
        }
        if (count > 0 && deleteFile) {
            withContext(Dispatchers.IO) {
                try {
                    fragment.requireContext().contentResolver.delete(info.root, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        viewModel.refresh(fragment.listType)
    }
}
