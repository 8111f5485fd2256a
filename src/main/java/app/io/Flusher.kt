package app.io

/** Something that writes out what it has buffered. */
typealias Flusher = java.io.Flushable
