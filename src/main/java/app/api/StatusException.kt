package app.api

/** A failed service call, carrying its [status]. */
class StatusException(@JvmField val status: Status) :
    Exception(status.statusCode.toString() + ": " + (status.statusMessage ?: ""))
