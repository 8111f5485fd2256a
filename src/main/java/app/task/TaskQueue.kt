/*
 * Pairs a shared lock and item list with an abstract batch handler; code touching items should
 * synchronize on lock.
 */
package app.task

/** Items gathered under [lock] and handed over as one batch to [process]. */
abstract class TaskQueue {
    @JvmField val lock = Any()

    @JvmField val items = ArrayList<Any?>()

    abstract fun process(items: List<Any?>)
}

/** Told when an item was added to a queue. */
interface QueueListener {
    fun onItemAdded(listener: QueueListener)
}
