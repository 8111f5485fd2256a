/*
 * Wraps each command in a TaskRunnable and queues it. Queued commands go to the delegate one at a
 * time, and scheduleNext hands over the next one.
 */
package app.tasks

import app.dispatch3.TaskRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs the tasks given to it one after another on [delegate]; the next one starts when the
 * previous one ends.
 */
class SerialExecutor(@JvmField val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(TaskRunnable(12, this, command))
        // The chain starts only when nothing is active; otherwise the command waits until
        // scheduleNext is called again.
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { delegate.execute(it) }
    }
}
