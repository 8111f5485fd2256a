package app.futures

/**
 * Receives the completer of a new future; the returned value is a label for that future.
 */
interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter): Any?
}
