/*
 * Builds CameraX use cases by copying every option from the given ConfigBuilder into a fresh
 * Preview or ImageAnalysis builder before building it; the camera selector ignores its argument.
 */
package app.scanner

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.MutableConfig
import app.options.ConfigBuilder
import app.store.ValueHolder

/** Builds the scanner's camera selector and use cases with the options set on their builders. */
class UseCaseFactory {
    /** The back camera. */
    fun createSelector(builder: ValueHolder): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    fun createPreview(builder: ConfigBuilder): Preview =
        Preview.Builder().also { copyOptions(builder, it.mutableConfig) }.build()

    fun createAnalysis(builder: ConfigBuilder): ImageAnalysis =
        ImageAnalysis.Builder().also { copyOptions(builder, it.mutableConfig) }.build()

    /**
     * The cast is needed because listOptions gives wildcard options while insertOption wants a
     * concrete value type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun copyOptions(from: ConfigBuilder, to: MutableConfig) {
        // Each option goes into the target config, taking the value stored in the source bundle.
        for (option in from.options.listOptions()) {
            to.insertOption(option as Config.Option<Any?>, from.options.retrieveOption(option))
        }
    }
}
