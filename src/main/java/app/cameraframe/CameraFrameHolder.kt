/*
 * Holds only a mutable flag; nothing here acts on closed.
 */
package app.cameraframe

/** A scheduled camera reopen; [closed] once cancelled. [session] is the reopen step. */
class CameraFrameHolder(@JvmField val session: Any?) {
    @JvmField var closed = false
}
