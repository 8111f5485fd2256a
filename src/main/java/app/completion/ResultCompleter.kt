package app.completion

/** A completer for a future whose value is set from a background task. */
typealias ResultCompleter = app.concurrent.FutureCompleter<Any?>
