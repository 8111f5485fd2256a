/*
 * Filters the cpu core folders of sysfs and hashes byte ranges.
 */
package app.device

import java.io.File
import java.io.FileFilter

/** Hashing of device data and the filter for the cpu entries of sysfs. */
object HashUtils {

    /** Accepts the per-core folders of /sys/devices/system/cpu ("cpu0", "cpu1", ...). */
    @JvmField
    val cpuFilter = FileFilter { file: File -> file.name.matches(Regex("cpu[0-9]+")) }

    /** 64-bit FNV-1a hash of the first [length] bytes of [bytes]. */
    @JvmStatic
    fun hash(bytes: ByteArray, length: Int): Long {
        // Each byte is masked to 0..255 before mixing, so -1 counts as 255; the multiply wraps on
        // overflow, and length 0 returns the starting value.
        var h = -0x340d631b7bdddcdbL
        for (i in 0 until length) {
            h = h xor (bytes[i].toLong() and 0xff)
            h *= 0x100000001b3L
        }
        return h
    }
}
