/*
 * Detects a leading byte order mark and names its charset without moving the buffer's position.
 */
package app.settings

import java.nio.ByteBuffer

/**
 * A charset told by a byte order mark: [name] is its name and [skipsMark] is true when the mark decodes to
 * one leading character that must be skipped before parsing.
 */
class BomCharset(val name: String, val skipsMark: Boolean)

/** Reads the byte order mark at the start of [buffer], if any; the buffer is left rewound. */
fun detectCharsetFromBom(buffer: ByteBuffer): BomCharset? {
    val head = ByteArray(4)
    buffer.mark()
    /**
     * A shorter buffer is read only as far as it goes; missing positions yield -1, which matches
     * no mark byte.
     */
    val count = minOf(buffer.remaining(), 4)
    buffer.get(head, 0, count)
    /**
     * Returning to the mark lets the caller read from the original position.
     */
    buffer.reset()
    fun at(i: Int) = if (i < count) head[i].toInt() and 0xff else -1
    return when {
        // UTF-32LE must be tested before UTF-16LE, because its mark FF FE 00 00 begins with the
        // UTF-16LE mark FF FE.
        at(0) == 0x00 && at(1) == 0x00 && at(2) == 0xfe && at(3) == 0xff -> BomCharset("UTF-32BE", true)
        at(0) == 0xff && at(1) == 0xfe && at(2) == 0x00 && at(3) == 0x00 -> BomCharset("UTF-32LE", true)
        at(0) == 0xfe && at(1) == 0xff -> BomCharset("UTF-16BE", true)
        at(0) == 0xff && at(1) == 0xfe -> BomCharset("UTF-16LE", true)
        at(0) == 0xef && at(1) == 0xbb && at(2) == 0xbf -> BomCharset("UTF-8", true)
        else -> null
    }
}
