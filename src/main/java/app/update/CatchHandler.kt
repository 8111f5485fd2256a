@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.update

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
            // 3 is the step of a context's toString, 4 the step of CoroutineContext.plus.
            3 -> (p1 as String).let { acc -> if (acc.isEmpty()) (p2 as CoroutineContext.Element).toString() else acc + ", " + p2 }
            4 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            else -> Unit
        }
    }
}
