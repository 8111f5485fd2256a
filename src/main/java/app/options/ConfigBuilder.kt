/*
 * Collects Camera2 capture request values into a CameraX options bundle, each under the option key
 * derived from its CaptureRequest key.
 */
package app.options

import android.hardware.camera2.CaptureRequest
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.core.impl.MutableOptionsBundle

/** The options of one camera use case or capture request being built; [kind] names which. */
class ConfigBuilder(@JvmField val kind: Int) {
    @JvmField val options: MutableOptionsBundle = MutableOptionsBundle.create()

    /** Sets a capture request value. */
    fun <T> setOption(key: CaptureRequest.Key<T>, value: T) {
        options.insertOption(Camera2ImplConfig.createCaptureRequestOption(key), value as Any?)
    }
}
