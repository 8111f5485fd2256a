/*
 * Acts as a no-argument callback that queues a download of the update APK under the given URL and
 * name, with a notification icon and a callback bound to the progress button and host. It then
 * starts the task.
 */
package app.update

import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.ProgressButton
import download.DownloadRequestBuilder
import downloader.DownloadManager

/**
 * Builds the download request for the update APK and starts it.
 */
class ApkDownloadAction(
    private val host: UpdateCheckBase,
    private val apkUrl: String,
    private val apkName: String,
    private val progressButton: ProgressButton,
) : () -> Unit {

    override fun invoke() {
        val task = DownloadManager.enqueue(
            DownloadRequestBuilder(host).apply {
                url = apkUrl
                name = apkName
                titleRes = R.mipmap.ic_download_notify
                listeners.add(ApkDownloadCallback(progressButton, host))
            }
        )!!
        task.start()
    }
}
