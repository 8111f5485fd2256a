/*
 * Records the requested state locally before enableTorch's outcome is known.
 */
package app.scan

import androidx.camera.core.CameraControl

/**
 * The torch of the scanning camera.
 */
class FlashSwitch(private val control: CameraControl) {
    private var on = false

    fun isOn(): Boolean = on

    fun setOn(on: Boolean) {
        this.on = on
        control.enableTorch(on)
    }
}
