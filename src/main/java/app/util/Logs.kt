package app.util

/** Debug log lines under a tag. */
typealias Logs = Logger
