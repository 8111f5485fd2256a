/*
 * Pairs a progress snapshot with its speed text and returns both unchanged.
 */
package app.update

import app.download.DownloadProgress

class ProgressPairCollector {
    suspend fun collect(progress: DownloadProgress, speed: String): Pair<DownloadProgress, String> {
        return Pair(progress, speed)
    }
}
