/*
 * Gathers everything needed to bind the scanner camera into one object, so the binding step can
 * take it whole. camera is the only mutable part and stays null until binding stores the bound
 * camera.
 */
package app.scanner

import androidx.camera.core.Camera
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/**
 * What the scanner binds the camera with: the screen's preview view and lifecycle, the camera
 * provider, and where analysed frames go ([onFrame], run on [executor]). [camera] is the bound
 * camera once binding succeeded.
 */
class PreviewBinding(
    @JvmField val lifecycleOwner: LifecycleOwner,
    @JvmField val previewView: PreviewView,
    @JvmField val cameraFuture: ListenableFuture<ProcessCameraProvider>,
    @JvmField val executor: Executor,
    @JvmField val onFrame: (ImageProxy) -> Unit
) {
    @JvmField val useCaseFactory = UseCaseFactory()

    /**
     * BaseScanActivity reads it after binding to create its flash switch.
     */
    @JvmField var camera: Camera? = null
}
