/*
 * Runs nested transactions on one connection, using BEGIN for the outermost and named savepoints
 * inside it, with a depth counter deciding which.
 */
package app.db

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.background.ConnectionScope

/** A connection handed out by [ProcessValueTask.runTransaction], able to run transactions on it. */
class Transactor(override val rawConnection: SQLiteConnection) : RawConnectionAccessor {
    private var depth = 0

    /**
     * Runs [block] in a transaction that begins in [mode]; it is committed when the block returns
     * and rolled back when it throws. Inside another transaction a savepoint is used instead.
     */
    suspend fun <R> executeTransaction(mode: TransactionMode, block: suspend (ConnectionScope) -> R): R {
        // The name comes from the depth before entering, so nested levels differ: the outer call
        // begins at depth 0, the next issues SAVEPOINT tx1; leaving decrements first, so tx1 is
        // released and the call that brings depth back to 0 issues END TRANSACTION.
        val savepoint = "tx$depth"
        rawConnection.execSQL(if (depth == 0) "BEGIN ${mode.name} TRANSACTION" else "SAVEPOINT $savepoint")
        depth++
        try {
            val result = block(ConnectionScope(rawConnection))
            depth--
            rawConnection.execSQL(if (depth == 0) "END TRANSACTION" else "RELEASE SAVEPOINT $savepoint")
            return result
        } catch (e: Throwable) {
            depth--
            rawConnection.execSQL(if (depth == 0) "ROLLBACK TRANSACTION" else "ROLLBACK TRANSACTION TO SAVEPOINT $savepoint")
            throw e
        }
    }

    /** Whether a transaction begun here is open. */
    fun inTransaction(): Boolean = depth > 0
}
