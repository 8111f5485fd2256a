/*
 * Sampling step for a progress flow: each upstream value is passed on, and while the download runs
 * the task is polled on a timer.
 */
package app.update

import app.download.DownloadProgress
import app.download.DownloadState
import downloader.DownloadTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * For transformLatest: passes on each progress, then, while the task keeps downloading without a
 * newer emission, re-reads it every intervalMillis, so a stalled stream still shows up.
 */
class ProgressSampler(
    private val task: DownloadTask,
    private val intervalMillis: Long
) {
    suspend fun invoke(collector: FlowCollector<DownloadProgress>, value: DownloadProgress) {
        collector.emit(value)
        // value never changes, so this only decides whether polling starts; the break ends polling
        // once a polled state has left Downloading, after that state has been emitted.
        while (value.state is DownloadState.Downloading) {
            // delay can be cancelled, so under transformLatest a newer upstream value stops this
            // loop here.
            delay(intervalMillis)
            val current = task.currentProgress()
            collector.emit(current)
            if (current.state !is DownloadState.Downloading) break
        }
    }
}
