/*
 * Reuses frame buffers from a thread-safe pool, with a busy flag that marks an analysis in
 * progress.
 */
package app.analysis

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/** Analyses camera frames; frame buffers are reused through [bufferPool]. */
class FrameAnalyzer {
    @JvmField val bufferPool = ConcurrentLinkedQueue<ByteArray?>()
    /** Set while a frame is being analysed. */
    @JvmField val busy = AtomicBoolean(false)

    /** A buffer of at least [size] bytes, from the pool when one fits. */
    fun obtainBuffer(size: Int): ByteArray {
        val pooled = bufferPool.poll()
        // Only the buffer at the head of the pool is tried. If it holds 64 bytes and 100 are asked
        // for, it is dropped and a new 100-byte array is made.
        return if (pooled != null && pooled.size >= size) pooled else ByteArray(size)
    }
}
