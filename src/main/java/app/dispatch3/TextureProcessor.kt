/*
 * Receives camera frames on one texture and counts those that arrive while outputs are registered.
 * InputSurfaceReleaser counts input surfaces down. Once that count reaches zero,
 * checkReadyToRelease closes every output and releases the renderer.
 */
package app.dispatch3

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.render.RendererHolder
import app.render.SurfaceRenderer
import java.util.concurrent.Executor

/**
 * A surface processor with one camera input texture: every frame that arrives is drawn onto each
 * registered output surface. DualTextureProcessor adds a second input.
 */
open class TextureProcessor(
    @JvmField val glExecutor: Executor,
    @JvmField val glHandler: Handler,
    override val renderer: SurfaceRenderer = SurfaceRenderer(),
) : SurfaceTexture.OnFrameAvailableListener, RendererHolder {
    /**
     * Insertion order is kept, so outputs are closed in the order they were added.
     */
    @JvmField val outputSurfaces = LinkedHashMap<OutputTarget, Surface>()
    @JvmField var inputSurfaceCount = 0
    @JvmField var framesDrawn = 0L
    @JvmField var released = false

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        surfaceTexture.updateTexImage()
        // Each frame is latched even with no outputs; framesDrawn counts only frames that arrive
        // while outputs exist.
        if (outputSurfaces.isNotEmpty()) framesDrawn++
    }

    /** Releases the renderer once the last input surface is gone. */
    fun checkReadyToRelease() {
        // A count of 0 or below triggers the release; outputs are closed before the map is
        // cleared.
        if (inputSurfaceCount <= 0) {
            outputSurfaces.keys.forEach { it.close() }
            outputSurfaces.clear()
            renderer.release()
            released = true
        }
    }
}
