package app.download

/** Where a download task stands. */
sealed class DownloadState {
    /** Made but not started, or reset. */
    object Idle : DownloadState()
    object Downloading : DownloadState()
    /** Stopped by the user; it can be started again. */
    object Paused : DownloadState()
    /** The whole file is on disk. */
    object Completed : DownloadState()
    class Failed(val error: Throwable?) : DownloadState()
    object Cancelled : DownloadState()
}
