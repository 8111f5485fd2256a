/*
 * Reads an APK as a zip file through RandomAccessFile, always locating the end of central
 * directory record first by scanning back from the end of the file. findSigningBlock follows that
 * record's central directory offset to the signing block's 24-byte footer and returns the block's
 * pairs section. readIdValues then splits that section into entries. readChannel uses the same
 * record to read the archive comment instead, and each public method opens and closes its own file
 * handle.
 */
package app.apk

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads channel data from an APK: the id-value pairs of the APK Signing Block (v2 scheme), or the
 * archive comment of the end of central directory record (v1 fallback).
 */
object ApkReader {
    private const val EOCD_MAGIC = 0x06054b50
    private const val EOCD_MIN_SIZE = 22
    private const val BLOCK_MAGIC_LO = 0x20676953204b5041L // "APK Sig "
    private const val BLOCK_MAGIC_HI = 0x3234206b636f6c42L // "Block 42"

    /**
     * Returns the pairs section of the signing block that sits right before the central directory.
     */
    @JvmStatic
    @Throws(IOException::class, ApkParseException::class)
    fun findSigningBlock(file: File): ByteBuffer {
        RandomAccessFile(file, "r").use { raf ->
            val eocdOffset = findEocd(raf) ?: throw ApkParseException("No end of central directory record")
            // Bytes 16 to 19 of the record hold the central directory's offset, read as unsigned
            // so that values above Int.MAX_VALUE stay positive.
            val centralDirOffset = readIntLe(raf, eocdOffset + 16).toLong() and 0xffffffffL
            if (centralDirOffset < 32) {
                throw ApkParseException("No APK Signing Block before the central directory")
            }
            val footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            raf.seek(centralDirOffset - 24)
            raf.readFully(footer.array())
            val sizeInFooter = footer.getLong(0)
            if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
                throw ApkParseException("No APK Signing Block before the central directory")
            }
            // Below 24 bytes the footer alone does not fit; the upper bound keeps the pairs length
            // and the array size within Int.
            if (sizeInFooter < 24 || sizeInFooter > Int.MAX_VALUE - 8) {
                throw ApkParseException("APK Signing Block size out of range: $sizeInFooter")
            }
            // The size in the footer counts everything except the leading 8-byte size field. For
            // example, a central directory at 4096 and a size of 1000 put the block at 3088 and
            // its 976 pair bytes at 3096 to 4071.
            val blockStart = centralDirOffset - sizeInFooter - 8
            if (blockStart < 0) {
                throw ApkParseException("APK Signing Block offset out of range: $blockStart")
            }
            // The pairs lie between the leading size field and the trailing size and magic.
            val pairs = ByteArray((sizeInFooter - 24).toInt())
            raf.seek(blockStart + 8)
            raf.readFully(pairs)
            return ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
        }
    }

    /**
     * Splits the pairs section into id to value; each value buffer shares the block's array.
     */
    @JvmStatic
    @Throws(ApkParseException::class)
    fun readIdValues(pairs: ByteBuffer): Map<Int, ByteBuffer> {
        val buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val result = LinkedHashMap<Int, ByteBuffer>()
        // Each entry is an 8-byte length followed by a 4-byte id and a value of length minus 4
        // bytes; for example, length 12 gives an id and an 8-byte value. Fewer than 8 trailing
        // bytes are ignored.
        while (buffer.remaining() >= 8) {
            val length = buffer.getLong()
            // A length below 4 cannot hold the id, and a length past the remaining bytes would run
            // out of the section.
            if (length < 4 || length > buffer.remaining()) {
                throw ApkParseException("APK Signing Block entry length out of range: $length")
            }
            val next = buffer.position() + length.toInt()
            val id = buffer.getInt()
            val value = buffer.slice()
            value.limit(length.toInt() - 4)
            // A repeated id keeps the later value.
            result[id] = value
            buffer.position(next)
        }
        return result
    }

    /**
     * The v1 channel: the archive comment, trimmed; "" when there is none.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readChannel(file: File): String {
        RandomAccessFile(file, "r").use { raf ->
            val eocdOffset = findEocd(raf) ?: return ""
            // Bytes 20 and 21 of the record hold the comment length, little-endian.
            raf.seek(eocdOffset + 20)
            val commentLength = (raf.read() or (raf.read() shl 8))
            if (commentLength <= 0) {
                return ""
            }
            val comment = ByteArray(commentLength)
            raf.readFully(comment)
            return String(comment, Charsets.UTF_8).trim()
        }
    }

    private fun findEocd(raf: RandomAccessFile): Long? {
        val length = raf.length()
        if (length < EOCD_MIN_SIZE) {
            return null
        }
        // The comment is at most 65535 bytes, so the record starts within that distance of the end.
        val lowest = maxOf(0L, length - EOCD_MIN_SIZE - 0xffff)
        var offset = length - EOCD_MIN_SIZE
        while (offset >= lowest) {
            if (readIntLe(raf, offset) == EOCD_MAGIC) {
                return offset
            }
            offset--
        }
        return null
    }

    private fun readIntLe(raf: RandomAccessFile, offset: Long): Int {
        raf.seek(offset)
        val b0 = raf.read()
        val b1 = raf.read()
        val b2 = raf.read()
        val b3 = raf.read()
        return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
    }
}
