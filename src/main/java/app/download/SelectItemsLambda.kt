package app.download

import androidx.room.util.performSuspending
import app.util.FragmentUtils
import app.util.withIO
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes a batch of download records (and, with [deleteFiles], their files), the download list's
 * counterpart of DeletePagesLambda. Afterwards the list is reloaded and, with [finishAfter],
 * selection mode is left.
 */
class SelectItemsLambda(
    private val owner: DownloadListFragment,
    private val items: List<*>,
    private val deleteFiles: Boolean,
    private val finishAfter: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val infos = items.filterIsInstance<DownloadFileInfo>()
        val dao = owner.getDownloadViewModel().pageDao
        val count = withIO {
            performSuspending(dao.database, false, true) { connection ->
                dao.deleteAdapter.handleMultiple(connection, infos)
            }
        }
        if (count > 0) {
            if (deleteFiles) {
                withIO { infos.forEach { deleteDownloadedFile(owner, it) } }
            }
            owner.getDownloadViewModel().refresh(owner.listType)
        } else {
            Toaster.show(owner.getString(R.string.delete_failure))
        }
        if (finishAfter) FragmentUtils.getDownloadActivity(owner)?.closeSelection()
    }
}
