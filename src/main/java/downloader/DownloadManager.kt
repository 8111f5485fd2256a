/*
 * Turns a request builder into an ApkDownloadTask, and rejects a builder that has no url.
 */
package downloader

import app.update.download.ApkDownloadTask
import download.DownloadRequestBuilder

object DownloadManager {
    /** Makes the download task for builder, or null when it names no url. */
    @JvmStatic
    fun enqueue(builder: DownloadRequestBuilder): ApkDownloadTask? {
        if (builder.url.isEmpty()) return null
        // A new task is made on every call.
        return ApkDownloadTask(builder)
    }
}
