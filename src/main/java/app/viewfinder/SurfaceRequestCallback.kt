package app.viewfinder

import android.util.Size
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import app.cameracore.PreviewSurfaceRequest
import app.preview.ItemActionListener

/**
 * Gives the surface of [owner]'s SurfaceView to the current surface request once the surface
 * exists with the size the request asks for.
 */
class SurfaceRequestCallback(@JvmField val owner: SurfaceViewPreview) : SurfaceHolder.Callback {
    @JvmField var request: PreviewSurfaceRequest? = null
    @JvmField var listener: ItemActionListener? = null
    @JvmField var targetSize: Size? = null
    @JvmField var currentSize: Size? = null
    @JvmField var surfaceProvided = false
    @JvmField var cancelPending = false

    /** Drops the current request; one that got no surface yet is told it will get none. */
    fun clearRequest() {
        val old = request ?: return
        if (!surfaceProvided) old.willNotProvideSurface()
        request = null
    }

    /** Provides the surface when it is valid and sized as requested; true once it was provided. */
    fun tryToComplete(): Boolean {
        val request = request ?: return false
        val surface = owner.surfaceView.holder.surface
        if (surfaceProvided || surface == null || !surface.isValid || targetSize == null || targetSize != currentSize) return false
        request.provideSurface(surface, ContextCompat.getMainExecutor(owner.surfaceView.context), null)
        surfaceProvided = true
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        currentSize = Size(width, height)
        tryToComplete()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (surfaceProvided) request?.release() else clearRequest()
        surfaceProvided = false
        currentSize = null
    }
}
