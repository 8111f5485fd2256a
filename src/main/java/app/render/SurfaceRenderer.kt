/*
 * Holds renderer state that callers change in order. init fixes the GL thread and the texture ids.
 * Output surfaces are then registered and unregistered, with one of them kept pending. reconfigure
 * records the chosen output, and release resets the surfaces and the thread.
 */
package app.render

import android.view.Surface
import app.effects.FrameFormat

/**
 * The state of a GL renderer that draws camera input textures onto registered output surfaces.
 * It is used from its GL thread only, once [initialized].
 */
open class SurfaceRenderer {
    @JvmField var initialized = false
    @JvmField var glThread: Thread? = null
    @JvmField var textureId = 0
    @JvmField var primaryTextureId = 0
    @JvmField var secondaryTextureId = 0
    @JvmField var inputFormat: FrameFormat = FrameFormat.DEFAULT
    @JvmField var pendingOutput: Surface? = null
    /**
     * Insertion-ordered, so the pending output falls back to the earliest remaining surface.
     */
    @JvmField val outputSurfaces = LinkedHashSet<Surface>()
    @JvmField var configuredOutput: Surface? = null

    /** Makes the calling thread the GL thread and hands out texture ids 1 and 2. */
    fun init() {
        glThread = Thread.currentThread()
        textureId = 1
        primaryTextureId = 1
        secondaryTextureId = 2
        initialized = true
    }

    fun registerOutputSurface(surface: Surface) {
        outputSurfaces.add(surface)
        // Only the first surface becomes pending; registering A and then B leaves A pending.
        if (pendingOutput == null) pendingOutput = surface
    }

    fun unregisterOutputSurface(surface: Surface) {
        outputSurfaces.remove(surface)
        // Removing the pending A while B remains makes B pending; removing the last surface leaves
        // null.
        if (pendingOutput === surface) pendingOutput = outputSurfaces.firstOrNull()
    }

    /** Sets the renderer up again for [output] with the current input format. */
    fun reconfigure(output: Surface?) {
        configuredOutput = output
    }

    /** Runs [task]; if it throws, [fallback] runs instead of the failure spreading. */
    fun runSafely(task: Runnable, fallback: Runnable) {
        try {
            task.run()
        } catch (e: RuntimeException) {
            fallback.run()
        }
    }

    fun release() {
        // Texture ids, input format and configuredOutput are kept.
        outputSurfaces.clear()
        pendingOutput = null
        initialized = false
        glThread = null
    }
}
