/*
 * Carries per-download numbers; the timeouts only take effect through the first config that builds
 * the shared HTTP client.
 */
package downloader

/** How a download runs: timeouts, buffer size and how often progress is published. */
class DownloadConfig {
    var connectTimeoutMillis: Long = 15_000L
    var readTimeoutMillis: Long = 30_000L
    var bufferSize: Int = 8 * 1024
    /** Minimum bytes between two progress updates. */
    var progressStepBytes: Long = 64 * 1024L
}
