/*
 * Pairs fixed camera info with one StateObservable made per handle, and stateObservable always
 * returns that same instance.
 */
package app.camera.core

import app.camera.CameraInfo

/** An open camera as its users see it: what it is and who watches its state. */
class CameraHandle(@JvmField val info: CameraInfo) {
    private val observable = StateObservable()

    fun cameraInfo(): CameraInfo = info

    fun stateObservable(): StateObservable = observable
}
