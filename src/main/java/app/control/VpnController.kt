package app.control

/** Something that reacts to the VPN service's broadcasts (VpnResultReceiver type 1). */
interface VpnController {
    fun handleBroadcast()
}
