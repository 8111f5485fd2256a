/*
 * A fun interface, so a lambda can stand for the reload step.
 */
package app.reload

/** Something that can load its content again. */
fun interface ReloadAction {
    fun run()
}
