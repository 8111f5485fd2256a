/*
 * Holds the suspended state of runInTransaction: its fields keep the locals that call needs when
 * it continues. On resume the outcome is stored in result, and the runner's runInTransaction is
 * called again with this continuation and no block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package app.background

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/** Continuation of [TransactionRunnerImpl.runInTransaction]; keeps its locals across suspension points. */
class RunContinuation(
  @JvmField val runner: TransactionRunnerImpl,
  completion: ContinuationImpl
) : ContinuationImpl(completion) {
  @JvmField var result: Any? = null
  @JvmField var label = 0
  @JvmField var owner: Any? = null
  @JvmField var block: Any? = null
  @JvmField var provider: ValueProvider? = null
  @JvmField var resultRef: Ref.ObjectRef<Any?>? = null
  @JvmField var callerContext: CoroutineContext? = null
  @JvmField var pendingRef: Ref.ObjectRef<Any?>? = null
  @JvmField var async = false

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    // Sets the sign bit while the low bits keep the current state number.
    label = label or Int.MIN_VALUE
    return runner.runInTransaction(false, null, this)
  }
}
