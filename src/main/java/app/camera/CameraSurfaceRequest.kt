/*
 * Carries one surface request between the camera and whoever supplies the surface. State is
 * guarded by the object's monitor, and every listener call runs on its executor after the lock is
 * released, so a listener can call back into the request. provideSurface and release hand the
 * surface out once and report its end once. The transform-info pair keeps the latest info so that
 * a listener set late still receives it.
 */
package app.camera

import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import app.concurrent.FutureCompleter
import app.futures.ResultFuture
import app.surface.SurfaceResult
import java.util.concurrent.Executor

/**
 * A camera's request for a surface of [resolution]. The surface is provided at most once; the
 * result listener hears how its use ended. [primary] tells which of two inputs this request feeds.
 */
class CameraSurfaceRequest(
    @JvmField val resolution: Size,
    @JvmField val cameraInfo: CameraInfo,
    @JvmField val primary: Boolean = true,
) {
    private var provided: Surface? = null
    private var resultExecutor: Executor? = null
    private var resultListener: Consumer<SurfaceResult>? = null
    private var infoExecutor: Executor? = null
    private var infoListener: TransformListener? = null
    private var transformInfo: TransformInfo? = null

    /** Completed once the surface question is settled: a surface given, or none to come. */
    @JvmField val surfaceCompleter = FutureCompleter<Any?>(ResultFuture())

    /** Tells the camera no surface will be provided; false when that was already settled. */
    fun willNotProvideSurface(): Boolean =
        surfaceCompleter.setException(IllegalStateException("Surface request will not complete."))

    /** A second surface is refused at once with code 3. */
    fun provideSurface(surface: Surface, executor: Executor, listener: Consumer<SurfaceResult>?) {
        // The check and the store happen under one lock, so of two racing calls exactly one wins.
        val alreadyProvided = synchronized(this) {
            if (provided != null) true else {
                provided = surface
                surfaceCompleter.set(surface)
                resultExecutor = executor
                resultListener = listener
                false
            }
        }
        // The losing surface is rejected with result code 3 on the caller's executor; with a null
        // listener, nobody is told.
        if (alreadyProvided) listener?.let { executor.execute { it.accept(SurfaceResult(3, surface)) } }
    }

    /** Ends the use of the provided surface and tells its listener with code 0. */
    fun release() {
        val surface: Surface
        val executor: Executor
        val listener: Consumer<SurfaceResult>
        synchronized(this) {
            // Without a provided surface, stored executor or listener, the release returns
            // quietly.
            surface = provided ?: return
            executor = resultExecutor ?: return
            listener = resultListener ?: return
            // Clearing the listener turns a second release into a no-op, so code 0 is reported at
            // most once.
            resultListener = null
        }
        executor.execute { listener.accept(SurfaceResult(0, surface)) }
    }

    fun setInfoListener(executor: Executor, listener: TransformListener) {
        val info = synchronized(this) {
            infoExecutor = executor
            infoListener = listener
            transformInfo
        }
        // Info that arrived before the listener is replayed to it at once.
        if (info != null) executor.execute { listener.onTransformUpdate(info) }
    }

    fun updateTransformInfo(info: TransformInfo) {
        val executor: Executor?
        val listener: TransformListener?
        synchronized(this) {
            // Stored even when no listener is set yet, so setInfoListener can replay it later.
            transformInfo = info
            executor = infoExecutor
            listener = infoListener
        }
        if (executor != null && listener != null) executor.execute { listener.onTransformUpdate(info) }
    }
}
