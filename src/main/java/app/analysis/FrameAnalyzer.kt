package app.analysis

import java.util.concurrent.ConcurrentLinkedQueue

/** Analyses camera frames; frame buffers are reused through [bufferPool]. */
class FrameAnalyzer {
    @JvmField val bufferPool = ConcurrentLinkedQueue<ByteArray?>()
    @JvmField @Volatile var busy = false

    /** A buffer of at least [size] bytes, from the pool when one fits. */
    fun obtainBuffer(size: Int): ByteArray {
        val pooled = bufferPool.poll()
        return if (pooled != null && pooled.size >= size) pooled else ByteArray(size)
    }
}
