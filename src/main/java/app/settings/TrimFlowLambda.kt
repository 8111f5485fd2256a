/*
 * Emits the trimmed input string for modes 0 and 1; for any other mode it emits an ErrorResult
 * wrapping the input cast to Throwable.
 */
package app.settings

import app.result.ErrorResult

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class TrimFlowLambda(val mode: Int) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        input: Any?,
    ) {
        when (mode) {
            0, 1 -> collector.emitAll(flowOf((input as String).trim().toString()))
            else -> collector.emit(ErrorResult(input as Throwable))
        }
    }
}
