package app.zoom

import androidx.lifecycle.MutableLiveData
import app.camera.CameraController
import app.camera.ZoomStateHolder

/**
 * The zoom control of a camera: the zoom state, how it is applied ([zoomImpl]) and the live value
 * published to observers. Zoom requests are only applied while [active].
 */
class CameraZoom(
    @JvmField val cameraControl: CameraController,
    @JvmField val zoomImpl: ZoomImpl,
    @JvmField val zoomState: ZoomStateHolder,
) {
    @JvmField var active = false
    @JvmField val zoomLiveData = MutableLiveData<ZoomValue>(ZoomValue.of(zoomState))

    /** Publishes [value]: at once on the main thread, posted otherwise. */
    fun updateLiveData(value: ZoomValue) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) zoomLiveData.setValue(value) else zoomLiveData.postValue(value)
    }
}
