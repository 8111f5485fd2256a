@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.update

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext

/**
 * kind is fixed at construction; 0, 1, 2 and unknown kinds return Unit.
 */
class CatchHandler(private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 3 and 4 fold coroutine contexts; the others ignore the caught error
        return when (kind) {
            0, 1, 2 -> Unit
            // p1 and p2 are cast unchecked; a mismatched argument throws ClassCastException.
            3 -> CombinedContext.a(p1 as String, p2 as CoroutineContext.Element)
            4 -> CoroutineContext.DefaultImpls.a(p1 as CoroutineContext, p2 as CoroutineContext.Element)
            else -> Unit
        }
    }
}
