/*
 * Builds a byte record of text fields in a growing heap buffer; callers follow each writeField
 * with endField, and the data lies before the buffer's position.
 */
package app.device

import java.nio.ByteBuffer

/**
 * Writes device fields one after another into [buffer], growing it when needed. A text field is
 * written as its UTF-8 bytes; endField puts a separator byte after each field. [kind] is kept
 * for the callers' form; 0 is the only kind used.
 */
class ByteBufferWriter(val kind: Int) {

    var buffer: ByteBuffer = ByteBuffer.allocate(1024)

    /** Makes room for [n] more bytes, doubling the buffer while it is too small. */
    fun ensureCapacity(n: Int) {
        if (buffer.remaining() >= n) return
        // E.g. capacity 1024, position 1000, n 100: only 24 bytes remain, so 2048 is used and the
        // 1000 written bytes are copied.
        var size = buffer.capacity() * 2
        while (size - buffer.position() < n) size *= 2
        val grown = ByteBuffer.allocate(size)
        // flip makes the written bytes the readable range so put copies exactly them, leaving
        // grown positioned right after them.
        buffer.flip()
        grown.put(buffer)
        buffer = grown
    }

    /** Writes [value] as UTF-8; null writes nothing. */
    fun writeField(value: String?) {
        val bytes = value?.toByteArray(Charsets.UTF_8) ?: return
        ensureCapacity(bytes.size)
        buffer.put(bytes)
    }

    /** Ends the current field with a 0 byte. */
    fun endField() {
        ensureCapacity(1)
        buffer.put(0.toByte())
    }
}
