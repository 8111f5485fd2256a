/*
 * Frees one input surface of a TextureProcessor and lets the processor release itself once none
 * remain.
 */
package app.dispatch3

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.core.util.Consumer
import app.cameracore.PreviewSurfaceRequest
import app.surface.SurfaceResult

/**
 * Once [request] is done with the input surface, frees it and its texture; the dual processor's
 * releaser passes no request.
 */
open class InputSurfaceReleaser(
    @JvmField val output: TextureProcessor,
    @JvmField val request: PreviewSurfaceRequest?,
    @JvmField val texture: SurfaceTexture,
    @JvmField val surface: Surface,
) : Consumer<SurfaceResult> {
    override fun accept(result: SurfaceResult) {
        // The listener is cleared before release so no frame callback reaches a released texture.
        texture.setOnFrameAvailableListener(null)
        texture.release()
        surface.release()
        // The count drops before the check: with two inputs, the first release leaves 1 and keeps
        // the renderer, and the second leaves 0 and releases it.
        output.inputSurfaceCount--
        output.checkReadyToRelease()
    }
}
