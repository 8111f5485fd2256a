/*
 * Declares how a listener is detached from a pending task.
 */
package app.tasks

/** Removed from a task once it no longer needs to hear about it. */
interface CompletionListener {
    fun unregister(task: PendingTask)
}
