/*
 * Implementers may override onError; the default logs with the full stack trace.
 */
package ui.dialog

import android.util.Log

/** Handles a request's failure; by default it is logged. */
interface ErrorHandler {
    fun onError(throwable: Throwable) {
        Log.e("ErrorHandler", "Request failed", throwable)
    }
}
