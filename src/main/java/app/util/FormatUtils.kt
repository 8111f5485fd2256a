/*
 * Static bridge to the Long.formatSize extension, always passing false.
 */
package app.util

import util.formatSize

object FormatUtils {
    /** A byte count as text, e.g. "1.50MB". */
    @JvmStatic
    fun formatSize(size: Long): String = size.formatSize(false)
}
