package app.download

import android.content.ContentResolver
import android.content.ContentValues
import android.provider.MediaStore
import app.dialog.BookmarkDialog
import app.misc.DownloadEvents
import app.util.fetchFileLength
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renames a download: the exported file (a content Uri) gets the new display name, the record
 * is saved with it, the list is told and the rename dialog is closed.
 */
class RenameDownloadTask(
    private val info: DownloadFileInfo,
    private val newName: String,
    private val fragment: DownloadListFragment,
    private val dialog: BookmarkDialog
) {
    suspend fun run() {
        val dao = fragment.getDownloadViewModel().pageDao
        val saved = withContext(Dispatchers.IO) {
            val root = info.root
            if (root.scheme == ContentResolver.SCHEME_CONTENT) {
                try {
                    val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, newName) }
                    fragment.requireContext().contentResolver.update(root, values, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            info.name = newName
            fetchFileLength(dao, info)
        }
        if (saved != null) {
            DownloadEvents.updates.tryEmit(saved)
        }
        dialog.dismiss()
        fragment.getDownloadViewModel().refresh(fragment.listType)
    }
}
