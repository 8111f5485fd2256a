/*
 * Queues items from any thread and hands them to processor in batches.
 */
package app.session

/** Queued items processed in one go; [done] tells that processing has started. */
class ItemsHolder(@JvmField val processor: (List<Any?>) -> Unit) {
    @JvmField var done = false
    @JvmField val items = ArrayList<Any?>()

    @Synchronized
    fun add(item: Any?) {
        items.add(item)
    }

    /** Hands every queued item to the processor and empties the queue. */
    fun process() {
        // Swaps the queue out under the lock; processor then runs without holding it.
        val batch = synchronized(this) { ArrayList(items).also { items.clear() } }
        processor(batch)
    }
}
