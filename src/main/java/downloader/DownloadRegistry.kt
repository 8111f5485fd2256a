package downloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The coroutine scope that follows each running download, by url. Starting a download registers
 * its scope; cancel stops what follows that url and forgets it.
 */
object DownloadRegistry {
    @JvmField
    val jobs: MutableMap<String, CoroutineScope> = java.util.concurrent.ConcurrentHashMap()

    @JvmStatic
    fun cancel(url: String) {
        jobs.remove(url)?.cancel()
    }

    @JvmStatic
    fun unregister(url: String) {
        jobs.remove(url)
    }
}
