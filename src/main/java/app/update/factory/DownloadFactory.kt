package app.update.factory

import app.update.download.ApkDownloadTask
import app.update.download.DownloadBuilder

object DownloadFactory {
    /** Makes the download task for builder, or null when it names no url. */
    @JvmStatic
    fun create(builder: DownloadBuilder): ApkDownloadTask? {
        if (builder.apkUrl.isEmpty()) return null
        return ApkDownloadTask(builder)
    }
}
