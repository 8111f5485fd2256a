package app.cameracore

import android.view.Surface

/** Collects the surfaces and options of one capture request. */
class CaptureRequestBuilder {
    @JvmField val surfaces = ArrayList<Surface>()
    @JvmField val options = HashMap<String, Any?>()
    @JvmField var template = -1

    fun addSurface(surface: Surface) {
        surfaces.add(surface)
    }

    fun setOption(key: String, value: Any?) {
        options[key] = value
    }

    /** Back to an empty request. */
    fun clear() {
        surfaces.clear()
        options.clear()
        template = -1
    }
}
