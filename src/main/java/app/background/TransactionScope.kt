package app.background

/** A transaction running on a pooled connection. */
typealias TransactionScope = androidx.room.TransactionScope<*>
