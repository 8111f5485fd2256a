/*
 * Runs one resumable HTTP download with OkHttp on the IO dispatcher, writes it into a file through
 * RandomAccessFile, and publishes a DownloadProgress into a StateFlow as it goes. start launches
 * download in the given scope. download records its Job and open Call, so runDownloadTask and
 * reset can cancel both from another thread. The stopped flag, set by those two, tells the catch
 * block to record a pause rather than a cancel or a failure. All tasks share one OkHttpClient
 * built on first use.
 */
package downloader

import app.download.DownloadProgress
import app.download.DownloadState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

/**
 * Downloads params.url into params.savePath/params.saveName over HTTP, resuming a partial file
 * with a Range request. Progress and state are published on [progressFlow].
 */
class DownloadTask(
    val scope: CoroutineScope,
    val params: DownloadParams,
    val config: DownloadConfig
) {
    /** The target of the task: folder, file name, and whether only a percentage can be told. */
    class TaskRequest(val url: String, val dir: String, val name: String, val progressOnly: Boolean)

    val request: TaskRequest
        get() = TaskRequest(params.url, params.savePath, params.saveName, params.isM3u8)

    private val progress = MutableStateFlow(DownloadProgress())
    val progressFlow: StateFlow<DownloadProgress> = progress

    /**
     * These fields are volatile because the downloading coroutine writes them while stop and reset
     * read them from other threads.
     */
    @Volatile
    private var job: Job? = null
    @Volatile
    private var call: Call? = null
    @Volatile
    private var stopped = false

    fun currentProgress(): DownloadProgress = progress.value

    /** The current progress and state; the same as [currentProgress]. */
    fun status(): DownloadProgress = progress.value

    /** Starts the download in [scope] unless it is already running. */
    fun start() {
        // Checks the Job that download recorded; after a stop or reset it is null, so start
        // launches again.
        if (job?.isActive == true) return
        scope.launch { download() }
    }

    /**
     * The stop step, run in the task's scope: ends a running transfer and marks the task Paused.
     * The partial file stays, so a later start resumes it.
     */
    suspend fun runDownloadTask() {
        stopped = true
        call?.cancel()
        job?.cancel()
        job = null
        val current = progress.value
        // Only a Running or Idle state turns into Paused; Completed, Failed and other states stay
        // as they are.
        if (current.state is DownloadState.Running || current.state is DownloadState.Idle) {
            progress.value = DownloadProgress(current.soFar, current.total, DownloadState.Paused)
        }
    }

    /** Stops the download and goes back to Idle. */
    fun reset() {
        stopped = true
        call?.cancel()
        job?.cancel()
        job = null
        progress.value = DownloadProgress()
    }

    /** Runs the download in the calling coroutine (on IO) until it completes, fails or is stopped. */
    suspend fun download() {
        // Records the calling coroutine's Job, so start can see that it is active and stop can
        // cancel it.
        job = coroutineContext[Job]
        // Cleared for this run, so a pause from an earlier run does not turn a new failure into a
        // pause.
        stopped = false
        withContext(Dispatchers.IO) {
            val dir = File(params.savePath)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, params.saveName)
            // An existing file counts as the bytes already fetched, and its length becomes the
            // resume offset.
            var soFar = if (file.exists()) file.length() else 0L
            var total = 0L
            try {
                val builder = Request.Builder().url(params.url)
                // Asks for the rest only; for example, 1000 bytes on disk sends bytes=1000-.
                if (soFar > 0) builder.header("Range", "bytes=$soFar-")
                progress.value = DownloadProgress(soFar, total, DownloadState.Downloading)
                // execute blocks this IO thread; the call is saved so that a cancel from another
                // thread can abort it.
                val newCall = client(config).newCall(builder.build())
                call = newCall
                newCall.execute().use { response ->
                    if (response.code == 416) {
                        // The file is already whole.
                        total = soFar
                        // Leaves the response block, and the code after it marks the task
                        // Completed with soFar as the total.
                        return@use
                    }
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    val body = response.body ?: throw IOException("Empty body")
                    // 206 means the server honoured the Range; any other success sends the whole
                    // file, so writing restarts at byte 0.
                    val resumed = response.code == 206
                    if (!resumed) soFar = 0L
                    val length = body.contentLength()
                    // An unknown length (-1) gives a total of 0; for example, 1000 bytes on disk
                    // plus a 4000-byte 206 body gives 5000.
                    total = if (length >= 0) soFar + length else 0L
                    RandomAccessFile(file, "rw").use { out ->
                        if (!resumed) out.setLength(0)
                        out.seek(soFar)
                        val buffer = ByteArray(config.bufferSize)
                        var published = soFar
                        body.byteStream().use { input ->
                            while (true) {
                                // Checks for cancellation before every read, so a cancelled job
                                // stops within one buffer.
                                coroutineContext.ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                soFar += read
                                // Throttles updates: with an 8 KiB buffer and a 64 KiB step, one
                                // update goes out about every eight full reads.
                                if (soFar - published >= config.progressStepBytes) {
                                    published = soFar
                                    coroutineContext.ensureActive()
                                    progress.value = DownloadProgress(soFar, total, DownloadState.Downloading)
                                }
                            }
                        }
                    }
                }
                coroutineContext.ensureActive()
                // When the length was unknown, the bytes written become the total.
                progress.value = DownloadProgress(soFar, if (total > 0) total else soFar, DownloadState.Completed)
            } catch (e: Throwable) {
                // A stop (or a cancelled scope) ends the transfer with an exception as well.
                progress.value = when {
                    // Checked first because a pause also cancels the call or the job, which
                    // arrives here as an IOException or a CancellationException.
                    stopped -> DownloadProgress(soFar, total, DownloadState.Paused)
                    e is CancellationException -> DownloadProgress(soFar, total, DownloadState.Cancelled)
                    else -> DownloadProgress(soFar, total, DownloadState.Failed(e))
                }
                // Rethrown so the coroutine still ends as cancelled; any other error is kept only
                // in the state.
                if (e is CancellationException) throw e
            } finally {
                call = null
            }
        }
    }

    companion object {
        private var sharedClient: OkHttpClient? = null

        @Synchronized
        private fun client(config: DownloadConfig): OkHttpClient {
            // Synchronized and cached, so the first config's timeouts are used by every later
            // task.
            return sharedClient ?: OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build().also { sharedClient = it }
        }
    }
}
