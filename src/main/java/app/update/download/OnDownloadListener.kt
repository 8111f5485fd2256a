package app.update.download

import java.io.File

/** Callbacks of one APK download; all of them run on the main thread. */
interface OnDownloadListener {
    fun start()
    fun onProgress(max: Int, progress: Int)
    fun onDownloaded(file: File)
    fun cancel()
    fun onError(e: Throwable)
}
