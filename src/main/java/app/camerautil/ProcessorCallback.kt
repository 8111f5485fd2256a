package app.camerautil

import androidx.core.util.Consumer
import app.cameracore.OutputEvent
import app.dispatch3.Gate
import app.dispatch3.OutputTarget
import app.dualsurface.DualTextureProcessor

/**
 * Closes [output] of [processor] when its consumer is told to: kind 1 for a [Gate], kind 2 for a
 * [DualTextureProcessor]. The output's surface is taken off the renderer first.
 */
class ProcessorCallback(@JvmField val kind: Int, @JvmField val processor: Any, @JvmField val output: OutputTarget) : Consumer<Any?> {
    override fun accept(event: Any?) {
        if (event !is OutputEvent) return
        when (kind) {
            1 -> (processor as Gate).run {
                outputSurfaces.remove(output)?.let { renderer.unregisterOutputSurface(it) }
            }
            else -> (processor as DualTextureProcessor).run {
                outputSurfaces.remove(output)?.let { renderer.unregisterOutputSurface(it) }
            }
        }
        output.close()
    }
}
