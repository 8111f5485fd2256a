/*
 * Deletes one offline page's database record and, on success, reloads the secondary list and can
 * also remove the stored file; when no record is deleted it only shows a failure toast.
 */
package app.download

import app.browser.viewmodel.SecondaryListLoader
import app.util.withIO
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 删除任务
 */
suspend fun deleteDownload(item: Any?, fragment: DownloadListFragment2,deleteFile: Boolean) {
    // The record delete runs through withIO, and its Int result is the count tested below.
    val result = withIO {
        deleteRecord(item, fragment)
    }
    // Any positive count counts as success; zero leaves the list and the file untouched.
    if(result > 0){
        val viewModel = fragment.getDownloadViewModel()
        viewModel.launch(Dispatchers.IO) {
            SecondaryListLoader(viewModel).load(this)
        }
        // The file is removed only after its record is gone, so a failed record delete never
        // deletes the file.
        if(deleteFile){
            val uri = (item as OfflinePage).uri
            if (uri != null) {
                val context = fragment.requireContext()
                try {
                    context.contentResolver.delete(uri, null, null)
                } catch (e: Exception) {
                    // failure to delete the file is ignored
                }
            }
        }

    }else{
        Toaster.show(fragment.getString(R.string.delete_failure))
    }
}
