/*
 * Flow that turns each download progress sample into a speed string. The previous byte count and
 * time are local variables, so each collection measures on its own.
 */
package app.update

import app.download.DownloadProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import util.formatSize

/**
 * The download speed as text ("12.50KB/s"), worked out from the bytes between two samples of
 * source and the time between them.
 */
class ProgressPairSource(private val source: Flow<DownloadProgress>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        var lastBytes = -1L
        var lastTime = 0L
        source.collect { progress ->
            val now = System.currentTimeMillis()
            // The first sample, or a clock that has not moved forward, gives 0 and avoids dividing
            // by zero. Example: 1000 bytes, then 6000 bytes 500 ms later, gives 5000 × 1000 / 500
            // = 10000 bytes per second. A drop in bytes gives 0.
            val speed = if (lastBytes < 0 || now <= lastTime) {
                0L
            } else {
                ((progress.soFar - lastBytes).coerceAtLeast(0L) * 1000L) / (now - lastTime)
            }
            lastBytes = progress.soFar
            lastTime = now
            collector.emit(speed.formatSize(false) + "/s")
        }
    }
}
