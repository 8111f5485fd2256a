package app.update

/** The download dialog's start action: [DownloadActionHandler] with a page's download (kind 1). */
typealias StartDownloadCallback = DownloadActionHandler
