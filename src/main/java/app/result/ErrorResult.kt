package app.result

/** A failed step in a result flow, carrying the error that ended it. */
class ErrorResult(@JvmField val error: Throwable)
