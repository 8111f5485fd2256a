/*
 * Acts as the close handler for one processor output. On an OutputEvent it takes the output's
 * surface off the renderer, then closes the output.
 */
package app.camerautil

import androidx.core.util.Consumer
import app.cameracore.OutputEvent
import app.dispatch3.TextureProcessor
import app.dispatch3.OutputTarget

/**
 * Closes [output] of [processor] when its consumer is told to: kind 1 for a [TextureProcessor], kind 2 for a
 * [DualTextureProcessor]. The output's surface is taken off the renderer first.
 */
class ProcessorCallback(@JvmField val kind: Int, @JvmField val processor: Any, @JvmField val output: OutputTarget) : Consumer<Any?> {
    override fun accept(event: Any?) {
        if (event !is OutputEvent) return
        // A DualTextureProcessor is a TextureProcessor, so both kinds take the output off the same way.
        (processor as TextureProcessor).run {
            // If the output has no surface recorded, nothing is unregistered, but the output is
            // still closed.
            outputSurfaces.remove(output)?.let { renderer.unregisterOutputSurface(it) }
        }
        output.close()
    }
}
