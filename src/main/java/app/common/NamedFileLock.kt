/*
 * Gives every instance built for the same file name one shared ReentrantLock, kept in a static
 * name-keyed registry guarded by a monitor, and optionally a journal holder of its own.
 */
package app.common

import app.sync.Monitor
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(
    filename: String,
    journaled: Boolean
) {

    @JvmField
    val fileLock: ReentrantLock

    @JvmField
    val journal: MultiTypeHolder?

    init {
        // One shared lock per file name across all instances
        fileLock = synchronized(registryLock) {
            // The first caller for a name creates and stores the lock; later callers get that
            // stored lock back.
            lockRegistry.get(filename) ?: run {
                val created = ReentrantLock()
                lockRegistry[filename] = created
                created
            }
        }
        journal = if (journaled) MultiTypeHolder(filename, 1) else null
    }

    companion object {
        @JvmField
        val registryLock: Monitor = Monitor(1)

        @JvmField
        val lockRegistry = LinkedHashMap<String, ReentrantLock>()
    }
}
