/*
 * Passes every update on unchanged, null included, so it can sit between a source and any
 * listener.
 */
package app.cameracore

import app.cameraimpl.StateUpdate
import app.cameraimpl.StateUpdateListener

/** Passes each camera state update on to [target]. */
class StateForwarder(@JvmField val target: StateUpdateListener) : StateUpdateListener {
    override fun onUpdate(update: StateUpdate?) {
        target.onUpdate(update)
    }
}
