/*
 * Accumulates one request in mutable fields and hands out independent snapshots. build copies the
 * lists, the map and the option bundle, so the builder can be changed or cleared afterwards
 * without touching requests already built.
 */
package app.cameracore

import android.view.Surface
import androidx.camera.core.impl.Config
import app.captureoptions.CaptureOptions
import app.cameraimpl.CaptureListener
import app.cameraimpl.MutableOptions

/** Collects the surfaces and options of one capture request. */
class CaptureRequestBuilder {
    @JvmField val surfaces = ArrayList<Surface>()
    @JvmField val options = HashMap<String, Any?>()
    /**
     * The value -1 marks an unset template, and clear restores it.
     */
    @JvmField var template = -1
    @JvmField var useRepeatingSurface = false
    @JvmField val implementationOptions: MutableOptions = MutableOptions.create()
    @JvmField val captureCallbacks = ArrayList<CaptureListener>()

    /**
     * A property over template; reading and writing go straight to the field.
     */
    var templateType: Int
        get() = template
        set(value) {
            template = value
        }

    /** Adds every option of [options], each at its own priority. */
    @Suppress("UNCHECKED_CAST")
    fun addImplementationOptions(options: CaptureOptions) {
        val config = options.config
        // Each option is inserted with the priority it has in the source config, so the bundle's
        // priority rules settle a conflict with a value already present.
        for (option in config.listOptions()) {
            implementationOptions.insertOption(option as Config.Option<Any?>, config.getOptionPriority(option), config.retrieveOption(option))
        }
    }

    fun addCaptureCallback(callback: CaptureListener) {
        captureCallbacks.add(callback)
    }

    /** The request as built so far; later changes to this builder do not touch it. */
    fun build(): Request = Request(template, ArrayList(surfaces), HashMap(options), ArrayList(captureCallbacks), useRepeatingSurface, MutableOptions.from(implementationOptions))

    /** One built capture request. */
    class Request(
        @JvmField val template: Int,
        @JvmField val surfaces: List<Surface>,
        @JvmField val options: Map<String, Any?>,
        @JvmField val captureCallbacks: List<CaptureListener>,
        @JvmField val useRepeatingSurface: Boolean,
        @JvmField val implementationOptions: Config,
    )

    fun addSurface(surface: Surface) {
        surfaces.add(surface)
    }

    fun setOption(key: String, value: Any?) {
        // A second value for the same key replaces the first.
        options[key] = value
    }

    /** Back to an empty request. */
    fun clear() {
        surfaces.clear()
        options.clear()
        template = -1
        useRepeatingSurface = false
        captureCallbacks.clear()
        // The keys are copied to a list first, so removing options does not change the collection
        // being iterated.
        implementationOptions.listOptions().toList().forEach { implementationOptions.removeOption(it) }
    }
}
