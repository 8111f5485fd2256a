/*
 * Serializes a value tree to JSON. add first converts a value through a registered value encoder,
 * if one exists. Booleans, numbers and strings are written directly, and any other object becomes
 * a JSON object of the fields its object encoder fills, with add recursing into each field.
 */
package app.json

import android.util.JsonWriter
import app.logging.ValueEncoder
import java.io.Writer

/**
 * Writes objects as JSON to [writer]: each object becomes a JSON object of the fields its
 * [ValueEncoder] gives (see app.logging.EncoderBuilder for the maps).
 */
@Suppress("UNCHECKED_CAST")
class JsonValueWriter(
    writer: Writer,
    private val objectEncoders: Any?,
    private val valueEncoders: Any?,
    private val fallbackEncoder: Any?,
    private val ignoreNullValues: Boolean,
) {
    @JvmField val jsonWriter = JsonWriter(writer)

    fun add(value: Any?) {
        var v = value ?: run { jsonWriter.nullValue(); return }
        // The lookup uses the exact runtime class, so a subclass does not match its parent's
        // entry.
        val toPlain = (valueEncoders as Map<Any?, Any?>?)?.get(v.javaClass) as ((Any) -> Any)?
        if (toPlain != null) v = toPlain(v)
        when (v) {
            is Boolean -> jsonWriter.value(v)
            is Number -> jsonWriter.value(v)
            is String -> jsonWriter.value(v)
            else -> {
                // The object encoder is tried first and the fallback second; with neither, the
                // value is refused.
                val encoder = (objectEncoders as Map<Any?, Any?>?)?.get(v.javaClass) as ValueEncoder?
                    ?: fallbackEncoder as ValueEncoder?
                    ?: throw IllegalArgumentException("No encoder for " + v.javaClass.name)
                val fields = LinkedHashMap<String, Any?>()
                encoder.encode(v, fields)
                jsonWriter.beginObject()
                for ((name, field) in fields) {
                    // With ignoreNullValues set, a null field writes neither name nor value;
                    // otherwise add writes JSON null.
                    if (field == null && ignoreNullValues) continue
                    jsonWriter.name(name)
                    add(field)
                }
                jsonWriter.endObject()
            }
        }
    }

    /** Ends the output; the underlying writer stays open. */
    fun close() {
        // Only flushes and leaves the JsonWriter open, so closing the Writer passed in is the
        // caller's job.
        jsonWriter.flush()
    }
}
