/*
 * Receives each state update, and the update may be null.
 */
package app.cameraimpl

fun interface StateUpdateListener {
    fun onUpdate(update: StateUpdate?)
}
