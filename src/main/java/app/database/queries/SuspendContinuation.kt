/*
 * Holds the resumption state of a suspended fetchSuggestions call. On resume it stores the result,
 * sets the sign bit of label, and calls the owner's fetchSuggestions again with null and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.database.queries

import app.common.MultiTypeHolder
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(
    val owner: MultiTypeHolder,
    continuation: ContinuationImpl,
) : ContinuationImpl(continuation) {
    var callback: Function1<Any?, Any?>? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return (owner::fetchSuggestions as (Any?, Any?) -> Any?).invoke(null, this)
    }
}
