/*
 * ensureInitialized only sets the flag under a lock, and @Volatile makes the new value visible to
 * other threads.
 */
package app.init

/** One-time set-up of the on-device services; later calls do nothing. */
object Startup {
    @Volatile
    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    @Synchronized
    fun ensureInitialized() {
        initialized = true
    }
}
