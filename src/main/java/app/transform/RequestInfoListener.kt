/*
 * Transform listener tied to one preview surface request that keeps only the newest transform it
 * was given.
 */
package app.transform

import app.camera.TransformInfo
import app.camera.TransformListener
import app.cameracore.PreviewSurfaceRequest

/**
 * Keeps the latest transform of [request] for [owner]; kind 1 is a processor input request.
 */
class RequestInfoListener(@JvmField val kind: Int, @JvmField val owner: Any, @JvmField val request: PreviewSurfaceRequest) : TransformListener {
    /**
     * Null until the first update arrives; each later update overwrites it.
     */
    @JvmField var latest: TransformInfo? = null

    override fun onTransformUpdate(info: TransformInfo) {
        latest = info
    }
}
