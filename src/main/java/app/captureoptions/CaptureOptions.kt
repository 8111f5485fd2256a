/*
 * Pairs a CameraX config with flags. optionFor turns a Camera2 request key into the config option
 * that carries its value, using Camera2ImplConfig.
 */
package app.captureoptions

import android.hardware.camera2.CaptureRequest
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.core.impl.Config

/** Camera2 capture request options ([config]) with the [flags] they were made with. */
class CaptureOptions(@JvmField val config: Config, @JvmField val flags: Int) {
    companion object {
        /** The option that sets [key] of a capture request. */
        @JvmStatic
        fun optionFor(key: CaptureRequest.Key<*>): Config.Option<Any> = Camera2ImplConfig.createCaptureRequestOption(key)
    }
}
