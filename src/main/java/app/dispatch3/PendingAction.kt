package app.dispatch3

/** Work to run once what it waits for is done. */
typealias PendingAction = Runnable
