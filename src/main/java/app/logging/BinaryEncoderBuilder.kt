/*
 * encode looks up the encoder for the value's class, collects its fields into an ordered map and
 * writes each non-null field with a tag made from its position and wire type. Nested objects are
 * first encoded into their own buffer and then written as length-delimited bytes.
 */
package app.logging

import java.io.ByteArrayOutputStream

/**
 * Encodes objects in the protocol-buffer wire format: the fields an encoder writes are numbered
 * 1, 2, ... in order; numbers and booleans are varints, strings and nested objects are
 * length-delimited, null fields are left out.
 */
class BinaryEncoderBuilder : EncoderBuilder() {

    fun encode(value: Any): ByteArray {
        val out = ByteArrayOutputStream()
        writeObject(value, out)
        return out.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    private fun writeObject(value: Any, out: ByteArrayOutputStream) {
        val encoder = (objectEncoders as Map<Any?, Any?>?)?.get(value.javaClass) as ValueEncoder?
            ?: fallbackEncoder as ValueEncoder?
            ?: throw IllegalArgumentException("No encoder for " + value.javaClass.name)
        val fields = LinkedHashMap<String, Any?>()
        encoder.encode(value, fields)
        // Every field is counted, null ones included, so a skipped null leaves a gap. For example,
        // fields a, null and c become numbers 1 and 3.
        var number = 0
        for (field in fields.values) {
            number++
            var v = field ?: continue
            val toPlain = (valueEncoders as Map<Any?, Any?>?)?.get(v.javaClass) as ((Any) -> Any)?
            if (toPlain != null) v = toPlain(v)
            when (v) {
                is Boolean -> { writeVarint((number shl 3).toLong(), out); writeVarint(if (v) 1 else 0, out) }
                is Number -> { writeVarint((number shl 3).toLong(), out); writeVarint(v.toLong(), out) }
                is String -> writeBytes(number, v.toByteArray(Charsets.UTF_8), out)
                else -> writeBytes(number, ByteArrayOutputStream().also { writeObject(v, it) }.toByteArray(), out)
            }
        }
    }

    private fun writeBytes(number: Int, bytes: ByteArray, out: ByteArrayOutputStream) {
        // Wire type 2: field 3 gives tag 26, followed by the byte length and then the bytes.
        writeVarint(((number shl 3) or 2).toLong(), out)
        writeVarint(bytes.size.toLong(), out)
        out.write(bytes)
    }

    private fun writeVarint(value: Long, out: ByteArrayOutputStream) {
        var v = value
        // Writes seven bits per byte and sets the high bit while more bytes follow. For example,
        // 300 writes 0xAC and then 0x02.
        while (v and 0x7FL.inv() != 0L) {
            out.write(((v and 0x7F) or 0x80).toInt())
            v = v ushr 7
        }
        out.write(v.toInt())
    }

    companion object {
        /** Refuses a class that has no encoder. */
        @JvmField
        val defaultFallback = ValueEncoder { value, _ ->
            throw IllegalArgumentException("Couldn't find encoder for type " + value.javaClass.canonicalName)
        }
    }
}
