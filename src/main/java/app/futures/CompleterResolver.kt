package app.futures

/**
 * Receives the completer of a new future; the returned value is a label for that future.
 */
interface CompleterResolver {
    fun attachCompleter(completer: Completer): Any?
}
