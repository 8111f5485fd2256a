/*
 * Turns a DownloadFileInfo into a running download task and picks non-clashing file names, on top
 * of a view-binding activity. Subclasses supply inflateBinding, and createContentView stores its
 * result in binding. startDownload gets a task from createDownloadTask, which reuses any task
 * already registered under the same key, records the URL with the tracker and starts that task.
 * downloadsDao must be assigned before resolveStatus runs.
 */
package app.update

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import app.dao.DownloadDao
import app.database.queries.ParamQueryMapper
import app.util.PathResolver
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import downloader.DownloadConfig
import downloader.DownloadParams
import downloader.DownloadTask
import downloader.TaskRegistry
import java.io.File
import kotlinx.coroutines.GlobalScope
import tracker.DownloadTracker

abstract class BaseDownloadActivity<T : ViewBinding> : UpdateCheckBase() {

    suspend fun resolveStatus(fileName: String): String {
        // The name is cut at its last dot. A name without a dot is kept whole.
        val name = fileName.substringBeforeLast(".")

        // The query result is the count used as a suffix: 0 keeps the name. For example, 2 with
        // "clip.mp4" gives "clip(2)" followed by PathResolver's extension for "clip.mp4".
        val status = (performSuspending(downloadsDao.database, true, false, ParamQueryMapper(name, 7)) as Number).toInt()

        // On a match, a counter goes between the base name and the extension
        return if (status == 0) fileName
        else "$name($status)${PathResolver.fileExtension(fileName)}"
    }

    fun createDownloadTask(info: DownloadFileInfo): DownloadTask {
        val isM3u8 = info.url.endsWith(".m3u8")
        // This writes the m3u8 flag back into the caller's info as a side effect.
        info.isM3u8File = isM3u8
        val id = info.id
        // Falls back to internal filesDir when external storage returns null.
        val downloadPath = getExternalFilesDir(null) ?: filesDir
        val downloadDir = File(downloadPath, "download")
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        val config = DownloadConfig()
        val params = DownloadParams()
        params.id = id
        params.url = info.url
        params.saveName = info.name
        params.savePath = downloadDir.path
        params.isM3u8 = isM3u8
        // GlobalScope ties the task to no lifecycle, so it outlives this activity.
        val downloadTask = DownloadTask(
            GlobalScope,
            params,
            config
        )
        // Only one task per key: an already registered task is reused
        val tasks = TaskRegistry.tasks
        if (tasks[params.key()] == null) {
            tasks[params.key()] = downloadTask
        }
        // When a task already exists for the key, the one built above is dropped, and callers may
        // get a task with other params.
        return tasks[params.key()]!!
    }

    /**
     * binding is assigned only in createContentView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T

    open fun onFileSaved(index: Int, fileName: String) {}

    fun startDownload(downloadFileInfo: DownloadFileInfo) {

        val task = createDownloadTask(downloadFileInfo)

        DownloadTracker.track(downloadFileInfo.url)

        task.start()
    }

    lateinit var downloadsDao: DownloadDao


    final override fun getLayoutId(): Int = 0

    /**
     * Declared final, so every subclass gets its views through inflateBinding and not through a
     * layout id.
     */
    final override fun createContentView(): View {
        binding = inflateBinding(layoutInflater)
        return binding.root
    }

    abstract fun inflateBinding(inflater: LayoutInflater): T

    override fun setupWindow() {}
}
