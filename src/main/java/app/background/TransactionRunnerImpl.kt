/*
 * Runs a suspending block on a Room database connection. runInTransaction casts the block to take
 * a Transactor, uses a reader connection when async is true and the writer otherwise, and starts
 * it on the caller's continuation. close closes the database.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")

package app.background

import androidx.room.RoomDatabase
import androidx.room.Transactor
import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Runs blocks on [database]'s connections: a reader when async, else the writer. */
class TransactionRunnerImpl(@JvmField val database: RoomDatabase) : TransactionRunner {
  override fun runInTransaction(async: Boolean, block: Function2<*, *, *>?, continuation: ContinuationImpl): Any? {
    val body = block as suspend (Transactor) -> Any?
    val run: suspend () -> Any? = { if (async) database.useReaderConnection(body) else database.useWriterConnection(body) }
    // Returns the block's result directly, or COROUTINE_SUSPENDED when it suspends; in that case
    // the continuation is resumed later.
    return run.startCoroutineUninterceptedOrReturn(continuation)
  }

  override fun close() = database.close()
}
