package app.futures

/** Completed once with a result (null when there is none). */
interface ResultCallback {
    fun complete(result: Any?)
}
