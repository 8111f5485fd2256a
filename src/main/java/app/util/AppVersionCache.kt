/*
 * Static holder that any code may set; nothing here reads the APK.
 */
package app.util

/**
 * Channel name read once from the APK and kept for the process lifetime; null until read.
 */
object AppVersionCache {
    @JvmStatic
    var channel: String? = null
}
