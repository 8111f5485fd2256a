package util

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

/**
 * Adds a random delay of 3000 to 9999 milliseconds to a timestamp
 * @return Timestamp with added jitter
 */
fun Long.addRandomJitter(): Long {
    return Random.nextLong(3000L, 10000L) + this
}

/** [addRandomJitter] called with the timestamp as argument. */
@JvmName("addRandomJitterTo")
fun addRandomJitter(time: Long): Long = time.addRandomJitter()

/**
 * Formats a byte size into a human-readable string (B, KB, MB, GB)
 *
 * @param isVisibleLabel Whether to return the raw byte count without a unit
 * @return Formatted size string
 */
fun Long.formatSize(isVisibleLabel: Boolean): String {
    val formatDou = DecimalFormat("#.00")
    if (isVisibleLabel) {
        return this.toString()
    }
    return when {
        // Zero and negative sizes both give 0.0B.
        this <= 0 -> "0.0B"
        this < 1024 -> 
            formatDou.format(this.toDouble()) + " B"
        // E.g. 1536 gives 1.50 KB. The MB branch keeps one decimal: 5242880 gives 5.0 MB.
        this < 1024 * 1024 -> 
            formatDou.format(this / 1024.0) + " KB"
        // 1024 * 1024 * 1024 is the Int 1073741824, still in range, so the comparison with the
        // Long holds.
        this < 1024 * 1024 * 1024 -> 
            DecimalFormat("#.0").format(this / (1024.0 * 1024)) + " MB"
        else -> 
            formatDou.format(this / (1024.0 * 1024 * 1024)) + " GB"
    }
}

fun formatTimestamp(timestamp: Long): String {
    val timeZone = TimeZone.getDefault()
    val date = Date(timestamp)
    // Uses the device's default zone and locale at call time.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    dateFormat.timeZone = timeZone
    return dateFormat.format(date)
}
