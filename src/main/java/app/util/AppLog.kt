/*
 * Single static debug logger with a fixed tag, for both Java and Kotlin callers.
 */
package app.util

import android.util.Log

/** Debug log of the app, under the tag "SecureBrowser". */
object AppLog {
    @JvmStatic
    fun log(message: String) {
        Log.d("SecureBrowser", message)
    }
}
