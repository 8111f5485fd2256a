/*
 * Closeable runner contract: one transaction call taking an async flag, optional block and
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.background

import kotlin.coroutines.jvm.internal.ContinuationImpl

interface TransactionRunner : AutoCloseable {
  fun runInTransaction(async: Boolean, block: Function2<*, *, *>?, continuation: ContinuationImpl): Any?
}
