/*
 * Wraps an OkHttp ResponseBody so that each read reports the running byte count and the total
 * length to progress listeners, with a completion hook that runs once.
 */
package app.util

import app.progress.ProgressTag
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a response body so that reads are reported to the download listeners and onDone runs once,
 * when the body is exhausted or closed.
 */
object ResponseBodyWrapper {

    fun wrap(body: ResponseBody, listeners: ProgressTag?, onDone: () -> Unit): ResponseBody {
        return object : ResponseBody() {
            /**
             * done guards onDone, so reaching the end and then closing call it only once.
             */
            private var done = false
            private var read = 0L

            private fun finish() {
                if (!done) {
                    done = true
                    onDone()
                }
            }

            /**
             * lazy, so every source() call returns the same buffered source and the byte count
             * never restarts.
             */
            private val wrapped: BufferedSource by lazy {
                object : ForwardingSource(body.source()) {
                    override fun read(sink: Buffer, byteCount: Long): Long {
                        val count = super.read(sink, byteCount)
                        if (count == -1L) {
                            finish()
                        } else {
                            read += count
                            // Listeners get the running total and contentLength(), which is -1
                            // when the length is unknown; e.g. after reads of 8192 and 4000 bytes
                            // they see 12192.
                            listeners?.forEach { it(read, contentLength()) }
                        }
                        return count
                    }

                    override fun close() {
                        super.close()
                        finish()
                    }
                }.buffer()
            }

            override fun contentType(): MediaType? = body.contentType()

            override fun contentLength(): Long = body.contentLength()

            override fun source(): BufferedSource = wrapped
        }
    }
}
