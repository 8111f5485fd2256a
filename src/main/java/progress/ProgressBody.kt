package progress

import android.os.Handler
import app.dispatch.DispatchRunnable
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * The body of an image download from [url]. As it is read, the bytes read so far are posted to
 * [tracker] as a ProgressUpdate, which tells the URL's listener in ProgressListeners.
 */
class ProgressBody(
    @JvmField val url: String,
    @JvmField val responseBody: ResponseBody,
    @JvmField val tracker: Handler
) : ResponseBody() {

    private var bytesRead = 0L

    private val source: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val count = super.read(sink, byteCount)
                if (count != -1L) {
                    bytesRead += count
                    tracker.post(DispatchRunnable(ProgressUpdate(this@ProgressBody, bytesRead), 25))
                }
                return count
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = source
}
