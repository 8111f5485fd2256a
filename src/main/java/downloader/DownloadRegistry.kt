/*
 * Maps a url to the scope of its running download, so the download can be cancelled from
 * elsewhere.
 */
package downloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The coroutine scope that follows each running download, by url. Starting a download registers
 * its scope; cancel (or unregister, once the task has ended or stopped) stops what follows that
 * url and forgets it, so the task's later reset to Idle is not written over its record.
 */
object DownloadRegistry {
    @JvmField
    val jobs: MutableMap<String, CoroutineScope> = java.util.concurrent.ConcurrentHashMap()

    @JvmStatic
    fun cancel(url: String) {
        // An unknown url is ignored; a scope registered here must hold a Job, since cancelling a
        // scope without one throws IllegalStateException.
        jobs.remove(url)?.cancel()
    }

    @JvmStatic
    fun unregister(url: String) = cancel(url)
}
