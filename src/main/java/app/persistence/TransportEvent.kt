/*
 * An immutable event, with a builder that copies it to add metadata.
 */
package app.persistence

/** An event waiting to be sent: its name, time, payload and metadata. */
class TransportEvent(
    @JvmField val transportName: String,
    @JvmField val timestampMs: Long,
    @JvmField val uptimeMs: Long,
    @JvmField val payload: ByteArray,
    @JvmField val code: Int?,
    @JvmField val metadata: Map<String, String>,
) {
    fun toBuilder(): Builder = Builder(this)

    class Builder(from: TransportEvent) {
        private val name = from.transportName
        private val timestamp = from.timestampMs
        private val uptime = from.uptimeMs
        private val payload = from.payload
        private val code = from.code
        // A copy, so adding metadata never changes the source event; insertion order is kept and a
        // repeated key overwrites.
        private val metadata = LinkedHashMap(from.metadata)

        fun addMetadata(key: String, value: String): Builder {
            metadata[key] = value
            return this
        }

        // The payload array is shared, not copied, between the old and new event.
        fun build(): TransportEvent = TransportEvent(name, timestamp, uptime, payload, code, metadata)
    }
}
