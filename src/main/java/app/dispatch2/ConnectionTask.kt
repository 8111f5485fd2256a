package app.dispatch2

/** A task run for a service [connection]. */
class ConnectionTask(@JvmField val connection: Any?)
