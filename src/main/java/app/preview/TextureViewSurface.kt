/*
 * Mutable holder for a texture preview's surface request and the texture waiting for it.
 */
package app.preview

import android.graphics.SurfaceTexture
import app.camera.CameraSurfaceRequest

/** A TextureView preview's surface side: the request it serves and a texture waiting for use. */
class TextureViewSurface(@JvmField var surfaceRequest: CameraSurfaceRequest) {
    /**
     * Null when no texture is waiting.
     */
    @JvmField var pendingTexture: SurfaceTexture? = null
}
