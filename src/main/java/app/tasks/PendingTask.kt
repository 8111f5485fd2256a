/*
 * Keeps a task's completion listeners in the order they were added.
 */
package app.tasks

/** A task whose completion listeners can be added and removed. */
class PendingTask {
    @JvmField val listeners = ArrayList<CompletionListener>()
}
