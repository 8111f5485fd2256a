/*
 * Lets a future's creator hand its completer to the code that will finish that future.
 */
package app.callback

import app.concurrent.FutureCompleter

/**
 * Receives the completer of a new future of [T]; the returned value is a label for that future.
 */
interface CompleterReceiver<T> {
    fun onCompleterAttached(completeData: FutureCompleter<T>): Any
}
