/*
 * Times are stored in a concurrent map, so downloads can be tracked from several threads.
 */
package tracker

/** Remembers when each url was last started, for the download list and logs. */
object DownloadTracker {
    private val started = java.util.concurrent.ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun track(url: String) {
        // Tracking the same url again overwrites its earlier start time.
        started[url] = System.currentTimeMillis()
    }

    @JvmStatic
    fun startedAt(url: String): Long? = started[url]
}
