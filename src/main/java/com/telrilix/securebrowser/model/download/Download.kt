package com.telrilix.securebrowser.model.download

/**
 * A download a page started: the file's URL, its type and size as the server gave them, the
 * headers to ask for it again and the public folder it goes to. A null length is unknown.
 */
class Download(
    val url: String,
    val mimetype: String?,
    val contentLength: Long?,
    val userAgent: String?,
    val contentDisposition: String?,
    val referrer: String?,
    val directory: String,
)
