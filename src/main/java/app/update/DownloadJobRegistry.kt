package app.update

/** The downloader's registry of running downloads, under the name the download start uses. */
typealias DownloadJobRegistry = downloader.DownloadRegistry
