/*
 * Mutable flags, both false until set, read once by LogEvent.
 */
package app.logging

/** Options for building a [LogEvent]. */
class LogEventBuilder {
    @JvmField var jsonFormat = false
    @JvmField var reported = false
}
