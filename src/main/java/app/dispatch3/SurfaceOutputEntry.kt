/*
 * Pairs an output with the completer that reports its closing.
 */
package app.dispatch3

import app.futures.FutureCompleter

/** One output surface of a processor and the completer told when it has been closed. */
class SurfaceOutputEntry(@JvmField val output: OutputTarget) {
    @JvmField var closeCompleter: FutureCompleter? = null

    /**
     * The output closes before the completer is set; with no completer only the output closes.
     */
    fun close() {
        output.close()
        closeCompleter?.set(null)
    }
}
