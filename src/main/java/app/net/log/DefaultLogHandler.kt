/*
 * Logs at debug level to logcat, checking NetClient.debug on every call so toggling it takes
 * effect at once.
 */
package app.net.log

import android.util.Log
import app.net.NetClient

/**
 * Writes log lines to logcat while NetClient.debug is on.
 */
object DefaultLogHandler : LogHandler {
    override fun log(tag: String, message: String) {
        if (NetClient.debug) Log.d(tag, message)
    }
}
