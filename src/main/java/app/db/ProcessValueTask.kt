/*
 * Wraps a RoomDatabase for connection work: it reports which Room mode the database runs in and
 * whether a compatibility transaction is open, hands out Transactor-wrapped connections, and makes
 * TrackerLocks that bracket a write with an invalidation refresh.
 */
package app.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import kotlinx.coroutines.runBlocking

/** Runs connection blocks for [database] (see app.db.transaction). */
class ProcessValueTask(@JvmField val database: RoomDatabase) {

    /** Whether the database runs on a SupportSQLiteOpenHelper (Room's compatibility mode). */
    fun canUseExclusive(): Boolean = runCatching { database.openHelper }.isSuccess

    /** Whether a transaction begun through the compatibility API is open. */
    fun canUseRead(): Boolean = database.inTransaction()

    /** Runs [block] on a reader connection when [readOnly], else on the writer connection. */
    suspend fun <R> runTransaction(readOnly: Boolean, block: suspend (Transactor) -> R): R =
        performSuspending(database, readOnly, false) { connection -> runBlocking { block(Transactor(connection)) } }

    /**
     * Each call makes a new TrackerLock; acquire goes before the write and release after it, and
     * release only starts the tracker's asynchronous refresh and returns.
     */
    fun lock(): TrackerLock = TrackerLock(database.invalidationTracker)

    /** Brackets a write so the invalidation tracker hears of it. */
    class TrackerLock(@JvmField val tracker: InvalidationTracker) {
        /**
         * Nothing to do before the write: the tracker brings its table triggers up to date itself
         * whenever an observer is added or removed.
         */
        fun acquire() {}

        /** After the write: the tracker checks for changed tables and tells its observers. */
        fun release() = tracker.refreshAsync()
    }
}
