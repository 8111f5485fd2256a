/*
 * Every message goes to logcat under the fixed tag Logger.
 */
package app.log

import android.util.Log

object Logger {
    /** Writes [message] to logcat at [priority] (an android.util.Log level, e.g. 4 = INFO). */
    @JvmStatic
    fun log(priority: Int, message: String) {
        Log.println(priority, "Logger", message)
    }
}
