/*
 * Runs one APK download. start posts the start callback and spawns a named thread, which streams
 * the HTTP body into a cache file and posts progress, then the file or the error. Every callback
 * goes through a main-looper Handler, so listeners run on the UI thread in the order they were
 * posted. running blocks a second start while the thread is busy and is reset on both success and
 * failure.
 */
package app.update.download

import android.os.Handler
import android.os.Looper
import app.download.DownloadCallback
import download.DownloadRequestBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the builder's APK into the app's cache folder "apk" on a background thread and reports
 * start, progress, the finished file or the error to the builder's listeners on the main thread.
 */
class ApkDownloadTask(private val builder: DownloadRequestBuilder) {
    /**
     * Bound to the main looper, so callbacks posted from the download thread run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var running = false
        private set

    fun start() {
        if (running) return
        running = true
        notifyAll { it.start() }
        Thread({ download() }, "apk-download").start()
    }

    private fun download() {
        try {
            val dir = File(builder.activity.cacheDir, "apk")
            if (!dir.exists()) dir.mkdirs()
            // An empty name falls back to update.apk; an existing file with that name is
            // overwritten.
            val target = File(dir, builder.name.ifEmpty { "update.apk" })
            val request = Request.Builder().url(builder.url).build()
            // use closes the response, and with it the connection, on every path.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("Empty body")
                // contentLength is -1 when the server sends no length; then no progress is
                // reported, only the end.
                val total = body.contentLength()
                var done = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // Progress is posted only when the whole percentage changes, so at
                                // most 101 times. Example: with total 10000, a first read of 8192
                                // bytes gives 81 and posts onProgress(10000, 8192).
                                val percent = (done * 100 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    val max = total.toInt()
                                    val progress = done.toInt()
                                    notifyAll { it.onProgress(max, progress) }
                                }
                            }
                        }
                    }
                }
            }
            // Reset before the callback is posted, so a listener can start a new download from
            // onDownloaded.
            running = false
            notifyAll { it.onDownloaded(target) }
        } catch (e: Throwable) {
            // Any Throwable ends up here, including HTTP status and file errors; a partly written
            // file is left in place.
            running = false
            notifyAll { it.onError(e) }
        }
    }

    private fun notifyAll(block: (DownloadCallback) -> Unit) {
        mainHandler.post { builder.listeners.forEach(block) }
    }

    companion object {
        /**
         * One client shared by all tasks, built on the first download.
         */
        private val client by lazy { OkHttpClient() }
    }
}
