/*
 * Starts a download for one record. When showToast is true, it first counts records with the same
 * url in states 0 to 5; if any exist, it shows a dialog and stops, otherwise it picks an unused
 * filename in the public Downloads folder. It then saves the record on IO through
 * DownloadRecordSaver. If the save succeeds, it builds a task, registers an IO scope per url,
 * attaches progress listeners, and launches DownloadRunner in the task's own scope.
 */
package app.update

import android.os.Environment
import app.background.ActionTask
import app.bitmap.DeployUtil
import app.dao.CursorQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DownloadStartTask(private val showToast:Boolean,private val fragment: BaseDownloadActivity<*>, private val info: DownloadFileInfo) {
    suspend fun run() {
        if (showToast) {
            val dao = fragment.downloadsDao
            // 仅统计状态 0..5 的同 url 下载记录
            val states = listOf(0, 1, 2, 3, 4, 5)
            val builder = StringBuilder()
            builder.append("SELECT COUNT(*) FROM downloads WHERE url = ? AND state IN (")
            appendPlaceholders(builder, states.size)
            val sql = builder.append(")").toString()
            // The url and the state list are bound to the placeholders through CursorQuery, and
            // the count comes back cast to Int.
            val totalDownloads = performSuspending(dao.database, true, false, CursorQuery(sql, info.url, 1, states)) as Int
            if (totalDownloads > 0) {
                DeployUtil.showMessageDialog(fragment, fragment.getString(R.string.download_json), fragment.getString(
                    R.string.state_information), ActionTask(fragment, 7))
                return
            }
            val publicDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val filename = info.name
            // For "report.pdf", ext becomes ".pdf" and fileName becomes "report". For "README",
            // with no dot, substringAfterLast returns the whole name, so ext equals ".README",
            // newest becomes "", and the base name stays whole.
            var ext = filename.substringAfterLast(".")
            ext = "."+ext
            var newest = ext
            if (ext == ".$filename") {
                newest = ""
            }
            val fileName = filename.replace(newest, "")
            val file = File(publicDataDir,filename)
            var index = 1
            var nextFile = file
            // The loop tries "report(1).pdf", then "report(2).pdf" and so on, until a name does
            // not exist; if the original name is free, it is kept.
            while (true) {
                if (nextFile.exists()) {
                    nextFile = File(publicDataDir, "$fileName(${index})$newest")
                    index++
                } else {
                    break
                }
            }
            // The chosen name passes through resolveStatus before it is stored on info.
            info.name = fragment.resolveStatus(nextFile.name)
        }
        val new_info = withContext(Dispatchers.IO) {
            DownloadRecordSaver(fragment, info).run()
        }
        if (new_info != null) {
            val task = fragment.createDownloadTask(info)
            val kuma = CoroutineScope(Dispatchers.IO)
            // The scope is stored per url, so starting the same url again replaces the earlier
            // entry.
            DownloadJobRegistry.jobs[info.url] = kuma
            val collector = DownloadStateListener(fragment, info, task)
            task.progressFlow.onEach(collector::invoke).launchIn(kuma)
            // These are two sampled views of the same progressFlow, given 200L and 1000L. combine
            // emits when either of them emits, once both have produced a value.
            val sampledFlow = task.progressFlow.transformLatest(ProgressSampler(task, 200L)::invoke)
            val stateFlow = task.progressFlow.transformLatest(ProgressSampler(task, 1000L)::invoke)
            val stateSource = ProgressPairSource(stateFlow)
            val progressTuple = combine(sampledFlow,stateSource, ProgressPairCollector()::collect)
            val progressHandler = ProgressStateHandler(task, info, fragment)
            progressTuple.onEach(progressHandler::handle).launchIn(kuma)
            if (info.reDownload) {
                Toaster.show(fragment.getString(R.string.r_d_t))
            }
            // The runner uses task.scope rather than kuma, so it runs apart from the listener
            // scope.
            task.scope.launch {
                DownloadRunner(task).run()
            }
            if (showToast) {
                DeployUtil.showMessageDialog(fragment, fragment.getString(R.string.download_tfa), fragment.getString(R.string.state_information), ActionTask(fragment, 7))
            }
        } else {
            // A null result from the save leaves the download unstarted and shows the error with
            // code 1001.
            Toaster.show(fragment.getString(R.string.operation_exception_with_code, 1001))
        }
    }
}
