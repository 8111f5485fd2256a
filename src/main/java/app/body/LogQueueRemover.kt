/*
 * Runs once a response body is done, to drop that call's entry from the shared log queue. Any kind
 * other than 1 does nothing.
 */
package app.body

import app.net.NetClient
import okhttp3.Interceptor

/**
 * Kind 1: called when the response body of the chain's call has been read or closed; removes that
 * call from NetClient.logQueue, pruning cleared references met on the way.
 */
class LogQueueRemover(private val chain: Interceptor.Chain, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                val iterator = NetClient.logQueue.iterator()
                while (iterator.hasNext()) {
                    // get() gives null once the referenced call is gone; such entries are removed
                    // and the walk goes on.
                    val call = iterator.next().get()
                    if (call == null) {
                        iterator.remove()
                        continue
                    }
                    // The first entry matching the chain's call ends the walk, so entries after it
                    // stay, cleared ones included.
                    if (call == chain.call()) {
                        iterator.remove()
                        break
                    }
                }
            }
        }
    }
}
