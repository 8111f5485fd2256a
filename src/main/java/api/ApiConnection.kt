/*
 * Holds a service client, and refresh calls connect only when the client reports that it is not
 * connected; a connected client is left alone.
 */
package api

/**
 * A connection to a service API through [client]. refresh() connects the client again when it has
 * dropped.
 */
open class ApiConnection(@JvmField val client: Client) {

    /** The service's client: connected or not, and disconnected with a reason. */
    interface Client {
        val isConnected: Boolean
        fun connect()
        fun disconnect(reason: String)
    }

    open fun refresh() {
        if (!client.isConnected) client.connect()
    }
}
