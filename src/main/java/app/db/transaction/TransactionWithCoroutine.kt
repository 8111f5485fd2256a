package app.db.transaction

import app.db.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import app.db.ProcessValueTask
import app.db.TransactionMode
import app.db.Transactor

/**
 * Run a block on this Transactor's connection.
 *
 * Without useTransaction the block runs directly on the raw connection. Otherwise it runs in a
 * deferred transaction when useExclusive is true, else in an immediate transaction, around which the
 * dispatcher's lock is acquired and released whenever [Transactor.inTransaction] reports false.
 *
 * @param useExclusive Whether a deferred transaction is used without touching the lock.
 * @param useTransaction Whether the block is run inside a transaction.
 * @param block The block to run.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun <R> Transactor.transactionWithCoroutine(transactionDispatcher: ProcessValueTask, useExclusive: Boolean, useTransaction: Boolean, block: (SQLiteConnection) -> R): R {
    if (!useTransaction) {
        // Without a transaction the lock is never touched, and the block sees the connection
        // directly.
        return block((this as RawConnectionAccessor).rawConnection);
    }
    val mode = if(useExclusive) TransactionMode.DEFERRED else TransactionMode.IMMEDIATE
    if(useExclusive)
        // The deferred path returns here and never touches the dispatcher lock.
        return executeTransaction(mode, connectionBlockCoroutine(block))
    // Acquire and release each check inTransaction at their own moment. The release runs
    // before returning, also when the transaction throws.
    if(!inTransaction()) {
        transactionDispatcher.lock().acquire()
    }
    val r = try {
        executeTransaction(mode, connectionBlockCoroutine(block))
    } finally {
        if(!inTransaction()) {
            transactionDispatcher.lock().release()
        }
    }
    return r

}
