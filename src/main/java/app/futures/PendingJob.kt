package app.futures

/** Work that can still be cancelled. */
typealias PendingJob = java.util.concurrent.Future<*>
