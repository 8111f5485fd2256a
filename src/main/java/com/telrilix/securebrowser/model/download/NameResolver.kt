/*
 * Guesses a download's file name with URLUtil.guessFileName each time fileName is read, and
 * carries the download's type and size.
 */
package com.telrilix.securebrowser.model.download

import android.webkit.URLUtil

/**
 * The file name of a download, worked out from its URL, Content-Disposition header and MIME type
 * the way the WebView names downloads; with the type and size.
 */
class NameResolver(
    val url: String,
    val contentDisposition: String?,
    val mimeType: String?,
    val contentLength: Long,
) {
    val fileName: String
        get() = URLUtil.guessFileName(url, contentDisposition, mimeType)
}
