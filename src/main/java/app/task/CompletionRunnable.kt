package app.task

/** Kind 13 cancels the future it was given (interrupting it) once run. */
typealias CompletionRunnable = DispatchTask
