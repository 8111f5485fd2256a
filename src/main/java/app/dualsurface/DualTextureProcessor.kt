package app.dualsurface

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.dispatch3.OutputTarget
import app.render.RendererHolder
import app.render.SurfaceRenderer
import java.util.concurrent.Executor

/**
 * A surface processor with two camera inputs; a frame is drawn when the secondary texture has a
 * new one, using the latest primary frame too.
 */
class DualTextureProcessor(
    @JvmField val glExecutor: Executor,
    @JvmField val glHandler: Handler,
    override val renderer: SurfaceRenderer = SurfaceRenderer(),
) : SurfaceTexture.OnFrameAvailableListener, RendererHolder {
    @JvmField val outputSurfaces = LinkedHashMap<OutputTarget, Surface>()
    @JvmField var inputSurfaceCount = 0
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
    @JvmField var framesDrawn = 0L
    @JvmField var released = false

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        primaryTexture?.updateTexImage()
        surfaceTexture.updateTexImage()
        if (outputSurfaces.isNotEmpty()) framesDrawn++
    }

    fun checkReadyToRelease() {
        if (inputSurfaceCount <= 0) {
            outputSurfaces.keys.forEach { it.close() }
            outputSurfaces.clear()
            renderer.release()
            released = true
        }
    }
}
