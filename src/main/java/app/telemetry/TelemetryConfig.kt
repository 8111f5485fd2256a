package app.telemetry

/** Which telemetry a client may send, and how much. */
class TelemetryConfig(@JvmField val enabled: Boolean = false, @JvmField val maxEventsPerBatch: Int = 0)
