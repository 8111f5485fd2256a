/*
 * Tracks the requested zoom ratio for a camera, writes it into capture request options and
 * completes the caller's callback once a capture result shows that ratio. setZoomRatio stores the
 * ratio and callback, applyTo copies the ratio into the request, onCaptureResult checks each
 * result against it, and reset fails whatever is pending. Only one callback waits at a time; a
 * newer request fails the older one.
 */
package app.task

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.util.Range
import androidx.core.util.Preconditions
import app.options.ConfigBuilder
import app.capture.CameraCharacteristicsWrapper
import app.futures.CompleterCallback
import app.usecase.CameraControlException

class ZoomControl(private val characteristics: CameraCharacteristicsWrapper) :
    ZoomControlContract {
    /**
     * Read once at construction; getMinZoom and getMaxZoom return its bounds unchanged.
     */
    private val zoomRatioRange: Range<Float>

    private var overrideSupported = false
    private var zoomRatio = 1.0f
    private var lastZoomRatio = zoomRatio

    private var zoomCallback: CompleterCallback? = null

    init {
        zoomRatioRange =
            characteristics.getCharacteristic(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)

        // True only on API 34 or later when CONTROL_AVAILABLE_SETTINGS_OVERRIDES lists the zoom
        // override; a missing array counts as empty, giving false.
        overrideSupported = if (Build.VERSION.SDK_INT >= 34) {
            val intArray = (characteristics.store.source as CameraCharacteristics).get(
                CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES
            ) ?: IntArray(0)
            intArray.any { it == CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM }
        } else {
            false
        }
    }

    override fun getMaxZoom(): Float {
        return zoomRatioRange.upper
    }

    override fun getMinZoom(): Float {
        return zoomRatioRange.lower
    }

    override fun reset() {
        zoomRatio = 1.0f
        // The pending callback fails with "Camera is not active." and is dropped, so it cannot
        // also succeed later.
        zoomCallback?.let {
            it.onFailure(CameraControlException("Camera is not active."))
            zoomCallback = null
        }
    }

    override fun applyTo(options: ConfigBuilder) {
        options.setOption(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio)
        // The zoom settings override goes into the request only when the device reported support
        // for it.
        if (overrideSupported) {
            if (Build.VERSION.SDK_INT >= 34) {
                options.setOption(
                    CaptureRequest.CONTROL_SETTINGS_OVERRIDE,
                    CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM
                )
            }
        }
    }

    override fun setZoomRatio(zoomRatio: Float, callback: CompleterCallback) {
        this.zoomRatio = zoomRatio

        zoomCallback?.let {
            it.onFailure(CameraControlException("There is a new zoomRatio being set"))
        }
        lastZoomRatio = this.zoomRatio
        zoomCallback = callback
    }

    override fun onCaptureResult(result: TotalCaptureResult) {
        zoomCallback?.let {
            // A result whose request has no zoom ratio leaves the callback pending. Example: after
            // setZoomRatio(2.0f), results carrying 1.0 are ignored and the first carrying exactly
            // 2.0 succeeds with null.
            val currentZoomRatio = result.request?.get(CaptureRequest.CONTROL_ZOOM_RATIO)
                ?: return
            if (lastZoomRatio == currentZoomRatio) {
                it.onSuccess(null)
                zoomCallback = null
            }
            return
        }
    }

    override fun getActiveArraySize(): Rect {
        // checkNotNull throws NullPointerException if the device does not report an active array
        // size.
        return Preconditions.checkNotNull(
            characteristics.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        )
    }
}
