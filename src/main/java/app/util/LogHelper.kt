/*
 * Writes debug lines to Android's Log; the message defaults to empty.
 */
package app.util

import android.util.Log

object LogHelper {
    /** Writes a debug line tagged [tag]. */
    @JvmStatic
    fun log(tag: String, message: String = "") {
        Log.d(tag, message)
    }
}
