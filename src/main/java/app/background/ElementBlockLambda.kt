/*
 * Adapts a plain two-argument function into a suspending lambda that hands it the current element
 * of a shared ObjectRef along with itself as continuation. create builds a fresh instance tied to
 * a new completion, and invoke builds one and starts it with a Unit result. invokeSuspend runs as
 * two states: label 0 calls the block, label 1 returns the value the block resumed with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.background

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Suspending block that runs [block] with the current element of [ref]. */
class ElementBlockLambda(
  @JvmField val block: Function2<Any?, Any?, Any?>,
  @JvmField val ref: Ref.ObjectRef<Any?>,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
  @JvmField var label = 0

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    ElementBlockLambda(block, ref, completion as Continuation<Any?>) as Continuation<Unit>

  override fun invoke(scope: Any?, continuation: Any?): Any? =
    (create(scope as CoroutineScope, continuation as Continuation<*>) as ElementBlockLambda)
      .invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    val value: Any?
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      value = result.getOrThrow()
    } else {
      result.getOrThrow()
      // The element is read once at start; later writes to ref are not seen by the block.
      val element = ref.element
      label = 1
      value = block.invoke(element, this)
      if (value === suspended) {
        return suspended
      }
    }
    return value
  }
}
