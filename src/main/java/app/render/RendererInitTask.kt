/*
 * Must run on the thread that will draw, because init records the current thread as the renderer's
 * GL thread; completer then tells the waiting side that setup has finished.
 */
package app.render

import app.camera.RenderSpec
import app.futures.Completer

/**
 * Sets [renderer] up on the current (GL) thread and completes [completer]: kind 0 for the plain
 * renderer, kind 1 for the effects renderer. A failure fails the completer and is rethrown.
 */
class RendererInitTask(
    @JvmField val kind: Int,
    @JvmField val renderer: SurfaceRenderer,
    @JvmField val spec: RenderSpec?,
    @JvmField val shaderOverrides: Map<*, *>?,
    @JvmField val completer: Completer,
) : Runnable {
    override fun run() {
        try {
            renderer.init()
            completer.set(null)
        } catch (e: RuntimeException) {
            completer.setException(e)
            // Rethrown after failing the completer, so the running thread sees the error as well.
            throw e
        }
    }
}
