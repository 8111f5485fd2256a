/*
 * Suspending lambda that asks a ValueProvider for a value and writes it into a shared ObjectRef,
 * returning Unit. invoke builds a fresh instance through create and starts it with a Unit result.
 * In state 0 the provider is called with this lambda as continuation; if it suspends, the value
 * later arrives as the resume result in state 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.background

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Suspending block that stores the value produced by [provider] into [ref]. */
class PageLoadLambda(
  @JvmField val ref: Ref.ObjectRef<Any?>,
  @JvmField val provider: ValueProvider,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
  @JvmField var savedRef: Ref.ObjectRef<Any?>? = null
  @JvmField var label = 0

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    PageLoadLambda(ref, provider, completion as Continuation<Any?>) as Continuation<Unit>

  override fun invoke(scope: Any?, continuation: Any?): Any? =
    (create(scope as CoroutineScope, continuation as Continuation<*>) as PageLoadLambda)
      .invokeSuspend(Result.success(Unit))

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    val target: Ref.ObjectRef<Any?>
    val element: Any?
    if (label != 0) {
      if (label != 1) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      target = savedRef!!
      element = result.getOrThrow()
    } else {
      result.getOrThrow()
      target = ref
      // The target ref is saved so the resumed state writes to the same ref.
      savedRef = target
      label = 1
      element = provider.provide(this)
      if (element === suspended) {
        return suspended
      }
    }
    // Both paths meet here, so the ref is set only once a value exists, never to the suspension
    // marker.
    target.element = element
    return Unit
  }
}
