package app.db.transaction

import androidx.sqlite.SQLiteConnection
import app.db.ProcessValueTask

/**
 * Run a block through [ProcessValueTask.runTransaction].
 *
 * A transaction is only used when useExclusive is true and [ProcessValueTask.canUseExclusive] or
 * [ProcessValueTask.canUseRead] reports false.
 *
 * @param useExclusive Whether the block may run inside a transaction.
 * @param useTransaction Passed to [ProcessValueTask.runTransaction] and used to pick the transaction mode.
 * @param block The block to run.
 */
internal suspend fun <R> ProcessValueTask.exclusiveTransactionCoroutine(useExclusive: Boolean, useTransaction: Boolean, block: (SQLiteConnection) -> R): R {
    // useExclusive alone never yields true. For example, useExclusive true with canUseExclusive
    // and canUseRead both true gives false.
    val exclusive = (!canUseExclusive() || !canUseRead()) && useExclusive
    return runTransaction(useTransaction) { it.transactionWithCoroutine(this@exclusiveTransactionCoroutine, useTransaction, exclusive, block) }
}
