package app.download

/** The downloader's registry of running downloads, under the name the record keepers use. */
typealias DownloadRegistry = downloader.DownloadRegistry
