/*
 * Shares a page's stored file through the system chooser after checking, on the IO dispatcher,
 * that the file still exists. A missing file, a missing uri or a failed check shows a failure
 * toast instead.
 */
package app.download

import android.content.Intent
import android.os.StrictMode
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareFile(item: Any?, fragment: DownloadListFragment2) {
    val exists = withContext(Dispatchers.IO) {
        checkFileExists(item, fragment)
    }
    // exists is Boolean?, so both false and null reach the toast branch.
    if(exists == true){
        val uri = (item as OfflinePage).uri
        if (uri != null) {
            fragment.requireContext().apply {
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                builder.detectFileUriExposure()
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "*/*"
                intent.action = Intent.ACTION_SEND
                startActivity(Intent.createChooser(intent, getString(R.string.share)))
            }
        }
    }else{
        Toaster.show(fragment.getString(R.string.open_failure))
    }
}
