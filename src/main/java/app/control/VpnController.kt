/*
 * A single callback with no arguments; the state itself is not passed.
 */
package app.control

/** The home screen, told by the VPN module's state broadcast that its proxy is up (VpnResultReceiver type 1). */
interface VpnController {
    fun onProxyConnected()
}
