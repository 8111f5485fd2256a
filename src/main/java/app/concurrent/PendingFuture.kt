package app.concurrent

/** A future that may still be pending when it is stored. */
typealias PendingFuture = app.futures.ResultFuture
