/*
 * Download callback that touches the UI only at start and on failure, and hands the finished file
 * to the update screen that owns it.
 */
package app.update

import app.download.DownloadCallback
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import java.io.File

/**
 * Reports an APK download of context started from a page's APK link (kind 0): start and failure
 * are shown as toasts, and the finished file is kept in context.apkFile.
 */
class DownloadListenerImpl(
    val context: UpdateCheckBase,
    val kind: Int
) : DownloadCallback() {

    override fun start() {
        Toaster.show(context.getString(R.string.update_download_start))
    }

    /**
     * Progress is not shown to the user.
     */
    override fun onProgress(total: Int, current: Int) {}

    override fun onDownloaded(file: File) {
        context.apkFile = file
    }

    /**
     * Cancelling shows no message and leaves apkFile unchanged.
     */
    override fun cancel() {}

    override fun onError(th: Throwable) {
        // The two format arguments are the error message followed by a wide space, and the retry
        // hint.
        Toaster.show(context.getString(R.string.update_download_failed, th.message + "　", context.getString(R.string.update_download_retry)))
    }
}
