package app.download

/**
 * Where a download task stands. The leaves are grouped the way the record keepers read them:
 * [Running] while bytes come in, [Stop] when it ended early and can be started again, [Start]
 * when the whole file is there and its export can start.
 */
sealed class DownloadState {
    /** Made but not started, or reset. */
    object Idle : DownloadState()
    sealed class Running : DownloadState()
    object Downloading : Running()
    sealed class Stop : DownloadState()
    /** Stopped by the user. */
    object Paused : Stop()
    object Cancelled : Stop()
    sealed class Start : DownloadState()
    /** The whole file is on disk. */
    object Completed : Start()
    class Failed(val error: Throwable?) : DownloadState()
}
