/*
 * Relays download events for the update APK to a ProgressButton and stores the finished file on
 * the UpdateCheckBase activity, which also supplies the strings shown.
 */
package app.update

import app.download.DownloadCallback
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.ProgressButton
import java.io.File

class ApkDownloadCallback(
    val button: ProgressButton,
    val context: UpdateCheckBase
) : DownloadCallback() {

    /**
     * Only state 1 is moved to 2; any other state is kept, and the button is redrawn either way.
     */
    override fun cancel() {
        if (button.state == 1) {
            button.state = 2
        }
        button.invalidate()
    }

    override fun onDownloaded(file: File) {
        context.apkFile = file
    }

    override fun onError(th: Throwable) {
        if (button.state == 1) {
            button.state = 2
        }
        button.invalidate()
        Toaster.show(context.getString(R.string.update_download_failed, th.message + "　", context.getString(R.string.update_download_retry)))
    }

    override fun onProgress(total: Int, current: Int) {
        // The percentage comes from double division and is truncated by toInt, e.g. current 512 of
        // total 2048 gives 25.
        button.showProgress(context.getString(R.string.update_downloading), ((current.toDouble() / total) * 100).toInt())
    }

    override fun start() {
        button.showProgress(context.getString(R.string.update_download_start), 1.0f)
    }
}
