package app.update

/** What the server told about a file before its download: its size (0 if unknown) and whether it can be resumed. */
class FileMeta(val contentLength: Long, val resumable: Boolean)
