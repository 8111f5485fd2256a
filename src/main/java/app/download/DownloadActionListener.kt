package app.download

/** Told when a menu action (its label) is chosen for a download entry. */
typealias DownloadActionListener = (Any?, String) -> Unit
