/*
 * Writes debug and warning lines to Android's Log under the caller's tag.
 */
package app.util

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, message: String = "") {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String = "") {
        Log.w(tag, message)
    }
}
