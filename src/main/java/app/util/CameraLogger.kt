/*
 * Wraps Log.isLoggable at DEBUG, so camera code can check before building log messages.
 */
package app.util

import android.util.Log

object CameraLogger {
    /** True when debug logging is on for [tag]. */
    @JvmStatic
    fun isDebugEnabled(tag: String): Boolean = Log.isLoggable(tag, Log.DEBUG)
}
