/*
 * A first-in, first-out queue of Runnables that is safe for enqueueing from any thread.
 */
package app.lifecycle

import java.util.ArrayDeque

/** Runnables queued while paused and run in order by [drain]. */
class DispatchQueue {
    private val queue = ArrayDeque<Runnable>()

    @Synchronized
    fun enqueue(runnable: Runnable) {
        queue.add(runnable)
    }

    fun drain() {
        while (true) {
            // The lock covers only the poll. A task may therefore enqueue more work, which runs in
            // this same drain loop.
            val next = synchronized(this) { queue.poll() } ?: return
            next.run()
        }
    }
}
