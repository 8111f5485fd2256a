/*
 * Wraps a download task so it can be run as a single suspend call from a coroutine.
 */
package app.update

import downloader.DownloadTask

/** Runs task's download in the calling coroutine until it completes, fails or is stopped. */
class DownloadRunner(private val task: DownloadTask) {
    suspend fun run() {
        task.download()
    }
}
