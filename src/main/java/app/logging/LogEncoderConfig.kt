/*
 * Registers field encoders for the three log classes on any EncoderBuilder, giving each class a
 * fixed field order. A lazily created shared instance is reached through the companion.
 */
package app.logging

import app.records.LogRecord

/** Registers the encoders of the log classes with an encoder builder. */
class LogEncoderConfig private constructor() {

    fun configure(builder: EncoderBuilder) {
        // The wrapper and the record each encode as a single nested field, so the output nests
        // wrapper, then record, then event.
        builder.registerEncoder(LogEventWrapper::class.java) { value, fields -> fields["record"] = (value as LogEventWrapper).record }
        builder.registerEncoder(LogRecord::class.java) { value, fields -> fields["event"] = (value as LogRecord).event }
        builder.registerEncoder(LogEvent::class.java) { value, fields ->
            fields["jsonFormat"] = (value as LogEvent).jsonFormat
            fields["reported"] = value.reported
        }
    }

    companion object {
        lateinit var instance: LogEncoderConfig

        @JvmStatic
        fun ensureInitialized() {
            synchronized(this) {
                // The lock lets only one of several concurrent first calls create the instance.
                // Reading instance before ensureInitialized throws.
                if (!::instance.isInitialized) instance = LogEncoderConfig()
            }
        }
    }
}
