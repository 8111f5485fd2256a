package app.viewfinder

import android.graphics.SurfaceTexture
import app.cameracore.PreviewSurfaceRequest
import app.concurrent.FutureCompleter
import app.futures.ResultFuture
import java.util.concurrent.atomic.AtomicReference

/**
 * A preview drawn through a TextureView: the surface request it serves, the future of the
 * surface's release and the completer waiting for the next frame.
 */
class TextureViewPreview {
    @JvmField var surfaceRequest: PreviewSurfaceRequest? = null
    @JvmField var releaseFuture: ResultFuture? = null
    @JvmField var notInUseListener: NotInUseListener? = null
    @JvmField val nextFrameCompleter = AtomicReference<FutureCompleter<Any?>?>()
    @JvmField var pendingTexture: SurfaceTexture? = null

    /** A frame was drawn: whoever waits for it is completed once. */
    fun onFrameDrawn() {
        nextFrameCompleter.getAndSet(null)?.set(null)
    }
}
