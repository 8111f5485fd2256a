/*
 * Wraps a request body so that writing it through a counting sink reports the running byte count
 * and the total to every listener after each chunk. The content type and length come from the
 * wrapped body.
 */
package app.body

import app.progress.UploadProgressTag
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * A request body that reports the bytes written to the upload listeners of the request. With no
 * listeners it writes the body unchanged.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val listeners: UploadProgressTag?
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        if (listeners.isNullOrEmpty()) {
            body.writeTo(sink)
            return
        }
        // contentLength() is -1 when the wrapped body's length is unknown; listeners then receive
        // -1 as the total.
        val total = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // written is a running sum: chunks of 8192 and 1000 bytes report 8192, then 9192.
                written += byteCount
                listeners.forEach { it(written, total) }
            }
        }.buffer()
        body.writeTo(counting)
        // The buffered wrapper holds bytes until it is flushed. Without this flush the last bytes
        // might not reach the real sink or be reported to the listeners.
        counting.flush()
    }
}
