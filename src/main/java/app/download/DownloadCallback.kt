/*
 * The callbacks an APK download reports to: its start, progress as total and current, the finished
 * file, cancellation and errors.
 */
package app.download

import java.io.File

/** Callbacks of one APK download; all of them run on the main thread. */
abstract class DownloadCallback {
    abstract fun start()
    abstract fun onProgress(total: Int, current: Int)
    abstract fun onDownloaded(file: File)
    abstract fun cancel()
    abstract fun onError(th: Throwable)
}
