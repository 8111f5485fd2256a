package app.task

/** The download task of the downloader, under the name the record keepers use. */
typealias DownloadTask = downloader.DownloadTask
