/*
 * A concurrent map from a file key to its task, shared by any thread.
 */
package downloader

/** The download tasks by [DownloadParams.key], so a file is downloaded by one task at a time. */
object TaskRegistry {
    @JvmField
    val tasks: MutableMap<String, DownloadTask> = java.util.concurrent.ConcurrentHashMap()
}
