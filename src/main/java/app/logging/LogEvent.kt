/*
 * Copies the builder's two flags at construction, so later changes to the builder do not affect
 * it.
 */
package app.logging

/** A log event, built from the options of a [LogEventBuilder]. */
class LogEvent(builder: LogEventBuilder) {
    @JvmField val jsonFormat = builder.jsonFormat
    @JvmField val reported = builder.reported
}
