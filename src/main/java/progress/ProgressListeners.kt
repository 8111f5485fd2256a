/*
 * A thread-safe map from URL to listener. Lookups return null for a URL that has no listener.
 */
package progress

import java.util.concurrent.ConcurrentHashMap

/**
 * Image download progress listeners by URL. A listener is called with (done, percent, bytes read,
 * content length) and is dropped once the download is done.
 */
object ProgressListeners {

    /**
     * Each URL holds at most one listener at a time.
     */
    private val listeners = ConcurrentHashMap<String, (Boolean, Int, Long, Long) -> Unit>()

    @JvmStatic
    fun get(url: String): ((Boolean, Int, Long, Long) -> Unit)? = listeners[url]

    @JvmStatic
    fun remove(url: String) {
        listeners.remove(url)
    }
}
