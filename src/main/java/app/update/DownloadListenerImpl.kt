package app.update

import app.update.download.OnDownloadListener
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.ProgressButton
import java.io.File

/**
 * Reports an APK download of context. With a button (the update dialog) the progress is drawn on
 * it; without one (kind 0, an APK link) start and failure are shown as toasts. The finished file
 * is kept in context.apkFile.
 */
class DownloadListenerImpl(
    val context: UpdateCheckBase,
    val kind: Int,
    val button: ProgressButton? = null
) : OnDownloadListener {

    override fun start() {
        val text = context.getString(R.string.update_download_start)
        if (button != null) {
            button.showProgress(text, 1.0f)
        } else {
            Toaster.show(text)
        }
    }

    override fun onProgress(max: Int, progress: Int) {
        // Division in Double, so 512 of 2048 gives 25 rather than 0.
        button?.showProgress(context.getString(R.string.update_downloading), ((progress.toDouble() / max) * 100).toInt())
    }

    override fun onDownloaded(file: File) {
        context.apkFile = file
    }

    override fun cancel() {
        stopButton()
    }

    override fun onError(e: Throwable) {
        stopButton()
        Toaster.show(context.getString(R.string.update_download_failed, e.message + "　", context.getString(R.string.update_download_retry)))
    }

    // Only state 1 (running) moves to 2 (stopped); the button is redrawn either way.
    private fun stopButton() {
        val b = button ?: return
        if (b.state == 1) {
            b.state = 2
        }
        b.invalidate()
    }
}
