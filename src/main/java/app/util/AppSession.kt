/*
 * Singleton that offers one clear action for the VPN client's pending connection session.
 */
package app.util

/**
 * The app's pending VPN connection request. [clear] ends it: its receiver and callback are
 * dropped, so an answer that arrives after a timeout is ignored.
 */
class AppSession private constructor() {

    fun clear() {
        val client = AppProvider.getVpnClient()
        // Finishing is skipped when the client is not registered; getVpnClient creates the client
        // if none exists yet.
        if (client.isRegistered) client.session.finish()
    }

    companion object {
        private val instance = AppSession()

        @JvmStatic
        fun getInstance(): AppSession = instance
    }
}
