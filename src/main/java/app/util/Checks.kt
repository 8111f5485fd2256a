/*
 * Throws IllegalStateException with the given message when a required condition is false.
 */
package app.util

/**
 * Precondition helpers used by the Hilt fragment bases.
 */
object Checks {
    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
