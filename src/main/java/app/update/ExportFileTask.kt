/*
 * Moves a finished download from the request's directory into a new content Uri. It records state
 * 5 and any APK icon path before the copy, and state 6, the Uri and the sizes after it. Every exit
 * emits the task on taskFinished, whether the source is missing, the copy fails or the copy
 * succeeds.
 */
package app.update

import app.helpers.AttrUtils
import app.misc.DownloadEvents
import app.misc.createContentUri
import app.misc.loadApkIconPath
import app.task.DownloadTask
import app.util.fetchFileLength
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import java.io.BufferedOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies a finished download to a content Uri made for its name, updates its record, deletes the source file and notifies listeners. */
class ExportFileTask(
    private val downloader: BaseDownloadActivity<*>,
    private val info: DownloadFileInfo,
    private val taskArg: DownloadTask
) {
    suspend fun run() {
        val fileInfo = info
        val fileName = fileInfo.name
        val dir = taskArg.request.dir
        val src = AttrUtils.concatThree(dir, "/", taskArg.request.name)
        val file = File(src)
        if (!file.exists()) {
            // The downloaded file is gone: only report the task.
            DownloadEvents.taskFinished.tryEmit(taskArg)
            return
        }
        fileInfo.state = 5

        var apkIconPath: String? = null
        if (file.exists()) {
            val operated = file.extension
            val apkFilePath = file.path
            // Only an apk extension, in any letter case, gets an icon path; any other file stores
            // null, which clears an earlier value.
            if (operated.equals("apk", ignoreCase = true)) {
                 apkIconPath = withContext(Dispatchers.IO) {
                     loadApkIconPath(downloader, apkFilePath)
                 }
            }
        }
        fileInfo.apkIconPath = apkIconPath
        DownloadEvents.fileUpdated.tryEmit(fileInfo)

        val targetUri = withContext(Dispatchers.IO) {
             createContentUri(downloader, fileName)
        }

        try {
            // If openOutputStream returns null, nothing is copied and no exception is raised, so
            // the success steps below still run.
            downloader.contentResolver.openOutputStream(targetUri)?.use { inputStream ->
                BufferedOutputStream(inputStream).use { bufferedWriter ->
                    file.inputStream().buffered().use { ins -> ins.copyTo(bufferedWriter) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toaster.show(downloader.getString(R.string.export_failed))
            taskArg.reset()
            DownloadEvents.taskFinished.tryEmit(taskArg)
            return
        }
        fileInfo.state = 6
        fileInfo.root = targetUri
        val s = file.length()
        // For non-m3u8 files the copied length becomes soFarBytes, and it becomes size only when
        // no positive size was known, e.g. size 0 and a 2048-byte file give size 2048; for m3u8
        // files the file length always replaces size.
        if (!fileInfo.isM3u8File) {
            fileInfo.soFarBytes = s
            fileInfo.size = if (fileInfo.size <= 0 && file.exists()) s else fileInfo.size
        } else {
            fileInfo.size = s
        }
        fileInfo.startTime = System.currentTimeMillis()
        fetchFileLength(downloader.downloadsDao, fileInfo)
        Toaster.show(downloader.getString(R.string.file_dir))
        // The source is deleted only after the record is saved, so a failed copy leaves it in
        // place.
        file.delete()
        taskArg.reset()
        DownloadEvents.taskFinished.tryEmit(taskArg)
    }
}
