/*
 * Holds the camera provider's shared state: a lock object, the future of the previous shutdown and
 * the current camera core.
 */
package app.camera

import app.futures.ResultFuture

/**
 * The app-wide camera provider: [lock] guards its set-up, which waits for the previous
 * [shutdownFuture] to finish (null when nothing was shut down).
 */
class CameraProvider {
    @JvmField val lock = Any()
    @JvmField var shutdownFuture: ResultFuture? = null
    @JvmField var cameraCore: CameraCore? = null
}
