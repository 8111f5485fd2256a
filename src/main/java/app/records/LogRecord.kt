/*
 * Holds one event for upload; event stays null until a caller sets it.
 */
package app.records

import app.logging.LogEvent

/** One log entry to upload; [event] is its payload. */
class LogRecord {
    @JvmField var event: LogEvent? = null
}
