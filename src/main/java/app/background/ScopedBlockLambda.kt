/*
 * Suspending lambda that calls a stored suspending block with a TransactionScope as its first
 * argument and itself as continuation. invoke builds a fresh instance through create and starts it
 * with a Unit result, so each run gets its own label. The block's return value, or its later
 * resume value, becomes this lambda's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PROPERTY_TYPE")

package app.background

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Suspending block that runs [block] with [scope] as its argument. */
class ScopedBlockLambda(
  block: Function2<*, *, *>,
  @JvmField val scope: TransactionScope,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
  @JvmField var label = 0
  /**
   * The constructor argument must be a SuspendLambda; any other function fails here with
   * ClassCastException.
   */
  @JvmField val block: SuspendLambda = block as SuspendLambda

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    ScopedBlockLambda(block as Function2<*, *, *>, scope, completion as Continuation<Any?>) as Continuation<Unit>

  override fun invoke(coroutineScope: Any?, continuation: Any?): Any? =
    (create(coroutineScope as CoroutineScope, continuation as Continuation<*>) as ScopedBlockLambda)
      .invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    val value: Any?
    if (label != 0) {
      if (label != 1) {
        // Only states 0 and 1 exist; any other label means the lambda was resumed without being
        // started.
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      value = result.getOrThrow()
    } else {
      result.getOrThrow()
      label = 1
      value = (block as Function2<Any?, Any?, Any?>).invoke(scope, this)
      if (value === suspended) {
        return suspended
      }
    }
    return value
  }
}
