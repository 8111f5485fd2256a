/*
 * Prints a request error's stack trace and toasts its message, falling back to the class name when
 * the message is null.
 */
package app.misc

import com.hjq.toast.Toaster

/**
 * Handles a failed network request that has no handler of its own: logs it and shows its message.
 */
open class RequestHandler {
    open fun onError(e: Throwable) {
        e.printStackTrace()
        Toaster.show(e.message ?: e.javaClass.simpleName)
    }
}
