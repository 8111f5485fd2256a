package app.cameraconfig

import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ImageAnalysisConfig

/** The image-analysis options the scanner sets before building its use case. */
object ResolutionKeys {
    /** The output image format (1 = YUV_420_888). */
    @JvmField
    val MODE_OPTION: Config.Option<Int> = ImageAnalysisConfig.OPTION_OUTPUT_IMAGE_FORMAT

    /** The backpressure strategy (0 = keep only the latest frame). */
    @JvmField
    val FORMAT_OPTION: Config.Option<Int> = ImageAnalysisConfig.OPTION_BACKPRESSURE_STRATEGY
}
