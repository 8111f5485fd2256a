/*
 * Immutable holder of one flag; isConnected simply returns connected.
 */
package app.util

/** A reading of the VPN proxy's state. */
class ProxyStatus(val connected: Boolean) {
    val isConnected: Boolean get() = connected
}
