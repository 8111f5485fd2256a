package app.camera

/** Something to close once it is no longer needed. */
typealias ClosableItem = AutoCloseable
