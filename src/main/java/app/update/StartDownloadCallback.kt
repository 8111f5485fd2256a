package app.update

import android.net.Uri
import android.os.Environment
import androidx.lifecycle.lifecycleScope
import com.telrilix.securebrowser.model.download.DownloadDialogRequest
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.launch

/**
 * Starts the download a download dialog was confirmed for, into the public Downloads folder.
 * Kind 1 first refuses a URL that is already being downloaded (with a message).
 */
class StartDownloadCallback(
    private val activity: BaseDownloadActivity<*>,
    private val kind: Int
) : (DownloadDialogRequest) -> Unit {

    override fun invoke(request: DownloadDialogRequest) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val info = DownloadFileInfo(
            request.url,
            request.mimeType.orEmpty(),
            Uri.fromFile(dir),
            request.fileName ?: request.url.substringAfterLast('/'),
            request.contentLength,
            0L,
            true,
            System.currentTimeMillis()
        )
        activity.lifecycleScope.launch { DownloadStartTask(kind == 1, activity, info).run() }
    }
}
