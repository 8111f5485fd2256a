/*
 * Holds one download row or, through the one-argument constructor, a date header with empty
 * fields. A new download starts with no bytes written, the server's size and resumability, and the
 * current time; id and state start at 0.
 */
package com.telrilix.securebrowser.model.download

import android.net.Uri
import app.update.FileMeta

/**
 * A download: a row of `downloads`. [root] is where the file is written. An entry made with only
 * a [dateTitle] is a date header of the list, not a download.
 */
class DownloadFileInfo(
    var url: String,
    var mimeType: String,
    var root: Uri,
    var name: String,
    var size: Long,
    var soFarBytes: Long,
    var resumable: Boolean,
    var startTime: Long,
) {
    /** A new download into the folder [root] of [file], with what its server told in [meta]. */
    constructor(root: Uri, file: DownloadFile, meta: FileMeta) :
        this(file.url, file.mimeType.orEmpty(), root, file.name, meta.contentLength, 0L, meta.resumable, System.currentTimeMillis())

    /**
     * Uri.EMPTY keeps root non-null for header rows.
     */
    constructor(dateTitle: String) : this("", "", Uri.EMPTY, "", 0L, 0L, false, 0L) {
        this.dateTitle = dateTitle
    }

    var id: Long = 0L
    var state: Int = 0
    var apkIconPath: String? = null
    /**
     * Counts restarts; any value above 0 makes reDownload true.
     */
    var reDownloadCount: Int = 0
    var isM3u8File: Boolean = false
    /**
     * Empty for real downloads, so isTitleDate is false for them.
     */
    var dateTitle: String = ""
    /** Progress and speed as shown while downloading; not stored. */
    var progressStr: String = ""
    var speedStr: String = ""
    /** Position in the shown list, for progress updates. */
    var updatePosition: Int = -1

    val isTitleDate: Boolean get() = dateTitle.isNotEmpty()

    /** Whether this download has been started again before. */
    val reDownload: Boolean get() = reDownloadCount > 0

    /** The key of this download among the selected ones. */
    fun tag(): String = "$url|$name"
}
