package app.dualsurface

import android.graphics.SurfaceTexture
import android.view.Surface
import app.dispatch3.InputSurfaceReleaser

/** Once an input surface of [processor] is no longer used, frees it and its texture. */
class DualSurfaceReleaser(
    processor: DualTextureProcessor,
    texture: SurfaceTexture,
    surface: Surface,
) : InputSurfaceReleaser(processor, null, texture, surface)
