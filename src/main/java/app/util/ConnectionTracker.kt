/*
 * Volatile flag with a private setter, so a write on one thread is seen by readers on other
 * threads.
 */
package app.util

/**
 * Whether the VPN tunnel is up, as start-up last recorded it.
 */
class ConnectionTracker {
    @Volatile
    var connected = false
        private set

    fun markConnected(connected: Boolean) {
        this.connected = connected
    }
}
