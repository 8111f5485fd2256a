/*
 * Read-only rewound view of the shared bytes; the original buffer's position is untouched.
 */
package app.util

import java.nio.ByteBuffer

object MetadataReader {
    /** The emoji font's data, as a read-only view from its start. */
    @JvmStatic
    fun read(buffer: ByteBuffer): ByteBuffer = buffer.asReadOnlyBuffer().also { it.rewind() }
}
