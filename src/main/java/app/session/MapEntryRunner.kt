/*
 * Flags held work as cancelled and cancels its future, interrupting it if it is running.
 */
package app.session

import java.util.concurrent.Future

/** A running piece of work kept in a map; [cancel] stops it. */
class MapEntryRunner(@JvmField val future: Future<*>?) {
    @JvmField var cancelled = false

    fun cancel() {
        cancelled = true
        future?.cancel(true)
    }
}
