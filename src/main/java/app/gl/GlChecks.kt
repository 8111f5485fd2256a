/*
 * Guards for renderer code. Each check uses Kotlin's check, so a failure throws
 * IllegalStateException with a message that names the state actually found.
 */
package app.gl

object GlChecks {
    /** Throws IllegalStateException unless [initialized] equals [expected]. */
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) {
        check(initialized == expected) {
            if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized"
        }
    }

    /** Throws IllegalStateException when called from any thread but [glThread]. */
    @JvmStatic
    fun checkGlThread(glThread: Thread?) {
        // The comparison is by identity, and the current thread is never null, so a null glThread
        // always fails.
        check(glThread === Thread.currentThread()) { "Method call must be called on the GL thread." }
    }
}
