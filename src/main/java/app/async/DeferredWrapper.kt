package app.async

/** The same wrapper as [app.deferred.DeferredWrapper]: await hands back the result or rethrows its failure. */
typealias DeferredWrapper<T> = app.deferred.DeferredWrapper<T>
