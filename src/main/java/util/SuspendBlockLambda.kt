package util

/**
 * Runs the given suspend block and returns its result.
 */
class SuspendBlockLambda(private val block: suspend () -> Any?) {
    /**
     * The block's result, including null, is returned unchanged.
     */
    suspend operator fun invoke(): Any? {
        return block()
    }
}
