package app.futures

/** The untyped completer handed to a [FutureResolver]. */
typealias FutureCompleter = app.concurrent.FutureCompleter<Any?>

/** The same completer as named by [CompleterResolver]. */
typealias Completer = app.concurrent.FutureCompleter<Any?>
