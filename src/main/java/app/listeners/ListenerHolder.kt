/*
 * A plain holder of one mutable ArrayList.
 */
package app.listeners

import app.completion.FutureRequest

/** The requests still waiting to be answered. */
class ListenerHolder {
    @JvmField val pending = ArrayList<FutureRequest>()
}
