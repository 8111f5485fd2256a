/*
 * Groups the mutable state of a session being opened; code reading or writing the held surfaces or
 * the completer must hold lock.
 */
package app.task

import app.futures.Completer

/**
 * A capture session being opened: the surfaces it holds while open and the completer of its open
 * future, both guarded by [lock].
 */
class CaptureSession {
    @JvmField val lock = Any()

    @JvmField var heldSurfaces: List<*>? = null

    @JvmField var openCompleter: Completer? = null
}
