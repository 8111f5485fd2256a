/*
 * Queues tasks under a lock and hands a drain task to the wrapped executor, so they run in the
 * order given.
 */
package app.dispatch

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs the tasks given to it one after another, in order, on [executor]. state is 1 while idle and
 * 4 while a drain (DispatchRunnable task 1) runs the queue; runCount counts the drains started.
 */
class SequentialExecutor(private val executor: Executor) : Executor {

    @JvmField
    val queue = ArrayDeque<Runnable>()

    @JvmField
    var state = 1

    @JvmField
    var runCount = 0L

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.add(command)
            // A running drain polls the queue under the same lock, so it picks this task up.
            if (state == 4) return
        }
        // Posted outside the lock, so the wrapped executor is never called while queue is held.
        executor.execute(DispatchRunnable(this, 1))
    }
}
