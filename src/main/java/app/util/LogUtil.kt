package app.util

/** Debug log lines under a tag. */
typealias LogUtil = LogHelper
