/*
 * A single-method callback that a caller uses to announce that a session is opening.
 */
package app.session

import app.session.callbacks.StateCallback

/** Told when a capture session starts opening, with the callback that follows its states. */
fun interface SessionStateNotifier {
    fun onOpening(callback: StateCallback?)
}
