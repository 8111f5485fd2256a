/*
 * Holds one download's source, target folder and file name, and builds the key that identifies it.
 */
package downloader

/** What one download fetches and where it saves it. */
class DownloadParams {
    var id: Long = 0L
    var url: String = ""
    var saveName: String = ""
    var savePath: String = ""
    var isM3u8: Boolean = false

    /** The registry key: one task per url and target file. */
    fun key(): String = "$url|$savePath/$saveName"
}
