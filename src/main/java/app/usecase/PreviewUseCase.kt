/*
 * Single-method interface, so a lambda can serve as the close action.
 */
package app.usecase

/** A preview use case's resources, closed once it is no longer used. */
fun interface PreviewUseCase {
    fun close()
}
