package app.download

/** A download's bytes so far of total (0 when the size is not known) and its state. */
class DownloadProgress(
    val soFar: Long = 0L,
    val total: Long = 0L,
    val state: DownloadState = DownloadState.Idle
) {
    /** Percent done, 0 to 100; 0 while the total is not known. */
    fun percent(): Int = if (total > 0) ((soFar * 100) / total).toInt().coerceIn(0, 100) else 0

    /** The progress as text, e.g. "42%". */
    fun progressStr(): String = "${percent()}%"
}
