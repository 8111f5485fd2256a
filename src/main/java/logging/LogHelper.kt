/*
 * Writes one fixed warning line under the given tag; no exception or stack trace is attached.
 */
package logging

import android.util.Log

/** Logs a warning under [tag] for a task that failed. */
object LogHelper {
    @JvmStatic
    fun log(tag: String) {
        Log.w(tag, "Exception while executing runnable")
    }
}
