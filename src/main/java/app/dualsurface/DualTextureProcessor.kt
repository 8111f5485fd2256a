package app.dualsurface

import android.graphics.SurfaceTexture
import android.os.Handler
import app.dispatch3.TextureProcessor
import app.render.SurfaceRenderer
import java.util.concurrent.Executor

/**
 * A surface processor with two camera inputs; a frame is drawn when the secondary texture has a
 * new one, using the latest primary frame too. Outputs, input count and release are TextureProcessor's.
 */
class DualTextureProcessor(
    glExecutor: Executor,
    glHandler: Handler,
    renderer: SurfaceRenderer = SurfaceRenderer(),
) : TextureProcessor(glExecutor, glHandler, renderer) {
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        primaryTexture?.updateTexImage()
        super.onFrameAvailable(surfaceTexture)
    }
}
