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
 * @param suspendBlock The block to run.
 */
internal suspend fun <R> Transactor.transactionWithSuspendCoroutine(transactionDispatcher: ProcessValueTask, useExclusive: Boolean, useTransaction: Boolean, suspendBlock: (SQLiteConnection) -> R): R {
    if (!useTransaction) {
        // The raw connection is used directly, with no transaction and no lock.
        return suspendBlock((this as RawConnectionAccessor).rawConnection);
    }
    val mode = if(useExclusive) TransactionMode.DEFERRED else TransactionMode.IMMEDIATE
    if(useExclusive) {
        // The deferred path returns early, so only the immediate path goes through the dispatcher
        // lock.
        return executeTransaction(mode, connectionCallbackCoroutine(suspendBlock))
    }
    // inTransaction is asked again after the block instead of reusing this answer, so the
    // release follows the state at that point.
    if(!inTransaction()) {
        transactionDispatcher.lock().acquire()
    }
    val r = try {
        executeTransaction(mode, connectionCallbackCoroutine(suspendBlock))
    } finally {
        if(!inTransaction()) {
            transactionDispatcher.lock().release()
        }
    }
    return r
}
