package app.db.transaction

import androidx.sqlite.SQLiteConnection
import app.db.ProcessValueTask

/**
 * Run a block through [ProcessValueTask.runTransaction].
 *
 * @param useExclusive Passed to [ProcessValueTask.runTransaction] and used to pick the transaction mode.
 * @param useTransaction Whether the block is run inside a transaction.
 * @param suspendBlock The block to run.
 */
internal suspend fun <R> ProcessValueTask.readTransactionCoroutine(useExclusive: Boolean, useTransaction: Boolean, suspendBlock: (SQLiteConnection) -> R): R =
    runTransaction(useExclusive) { it.transactionWithSuspendCoroutine(this@readTransactionCoroutine, useExclusive, useTransaction, suspendBlock) }
