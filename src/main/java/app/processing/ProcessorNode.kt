/*
 * Keeps the latest processor output, where null clears it, and passes each non-null one to the
 * listener when one is set.
 */
package app.processing

/** A processing step that hands its outputs on to [outputListener]. */
open class ProcessorNode {
    @JvmField var output: ProcessorOutput? = null
    @JvmField var outputListener: ((ProcessorOutput) -> Unit)? = null

    fun onOutput(output: ProcessorOutput?) {
        this.output = output
        output?.let { outputListener?.invoke(it) }
    }
}
