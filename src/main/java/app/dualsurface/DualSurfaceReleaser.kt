package app.dualsurface

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.core.util.Consumer
import app.surface.SurfaceResult

/** Once an input surface of [processor] is no longer used, frees it and its texture. */
class DualSurfaceReleaser(
    @JvmField val processor: DualTextureProcessor,
    @JvmField val texture: SurfaceTexture,
    @JvmField val surface: Surface,
) : Consumer<SurfaceResult> {
    override fun accept(result: SurfaceResult) {
        texture.setOnFrameAvailableListener(null)
        texture.release()
        surface.release()
        processor.inputSurfaceCount--
        processor.checkReadyToRelease()
    }
}
