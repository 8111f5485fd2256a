/*
 * Static entry point that hands an APK download builder to DownloadManager.enqueue and returns the
 * task it gives back.
 */
package app.update.factory

import app.update.download.ApkDownloadTask
import app.update.download.DownloadBuilder
import downloader.DownloadManager

object DownloadFactory {
    /** Makes the download task for builder, or null when it names no url. */
    @JvmStatic
    fun create(builder: DownloadBuilder): ApkDownloadTask? = DownloadManager.enqueue(builder)
}
