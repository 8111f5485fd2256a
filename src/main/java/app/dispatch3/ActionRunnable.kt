/*
 * Many small deferred operations share one Runnable class: the integer action picks a branch in
 * run(), and the three untyped operands are cast to whatever that branch expects. A mismatched
 * action and operand combination fails with a ClassCastException only when the task runs. The
 * branches cover texture-processor release checks, preview surface requests, background emoji
 * loading, view transitions, capture callback registration, focus and metering, zoom, and LiveData
 * observer swaps. Branches 3, 8 and 9 change fields of the objects they are handed without taking
 * any lock, so the thread each task is posted to matters.
 */
package app.dispatch3

import app.util.EmojiConfigs
import app.util.LoadCallback
import app.util.Logs
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.util.ArrayMap
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import app.dispatch3.TransitionEffects.getBoundsOnScreen
import app.dispatch3.TransitionEffects.TransitionSide
import app.dispatch3.TransitionEffects.callSharedElementStartEnd
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.preview.ItemActionListener
import app.drawable.HistoryItemHandler
import app.listeners.ListenerHolder
import app.state.ConfigHolder
import app.session.SurfaceCallbackHolder
import app.zoom.CameraZoom
import app.camerautil.ZoomValue
import app.completion.FutureRequest
import app.completion.ResultCompleter
import app.dualsurface.DualTextureProcessor
import app.viewfinder.SurfaceViewPreview
import app.emoji.BackgroundEmojiLoader
import app.captureoptions.CaptureOptions
import app.camera.CameraController
import app.camera.FocusController
import app.camera.FocusResultListener
import app.camera.FocusTimeoutTask
import app.camera.FocusTriggerCallback
import app.camera.ResultDispatcher
import app.camera.ZoomStateHolder
import app.cameracore.CancelledOperationException
import app.cameracore.CaptureRequestBuilder
import app.cameracore.MeteringRequest
import app.cameracore.PreviewSurfaceRequest
import app.cameraimpl.CaptureListener
import app.cameraimpl.MutableOptions
import app.cameraimpl.insertOptionWithPriority
import app.cameraimpl.OptionPriority
import app.cameraimpl.OptionsSnapshot
import app.cameraimpl.StateObserver
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runnable that performs one of several actions, chosen by [action], on the captured
 * [target], [subject] and [extra] operands.
 */
class ActionRunnable(
    @JvmField val target: Any?, @JvmField val subject: Any?, @JvmField val extra: Any?, @JvmField val action: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch assumes the operands have the types it casts to. The else branch handles
        // every action not listed, including negative values and values above 12.
        when (action) {
            // Runs subject when the processor has already been released and extra otherwise, so
            // the caller supplies both continuations.
            0 -> if ((target as TextureProcessor).released) (subject as Runnable).run() else (extra as Runnable).run()

            // Subject and extra are passed straight through, and either may be null.
            1 -> (target as HistoryItemHandler).deliver(subject as HistoryItem?, extra as Map.Entry<*, *>?)

            // Same release check as action 0, for the dual-texture processor.
            2 -> if ((target as DualTextureProcessor).released) (subject as Runnable).run() else (extra as Runnable).run()

            3 -> {
                val callback = (target as SurfaceViewPreview).surfaceCallback
                // The callback's earlier request is cleared first, in both branches below.
                callback.clearRequest()
                val cancelPending = callback.cancelPending
                val request = subject as PreviewSurfaceRequest
                // A pending cancel consumes this request. The flag is reset so the cancel applies
                // once, the request is told no surface will come, and its surface completer
                // finishes with null.
                if (cancelPending) {
                    callback.cancelPending = false
                    request.willNotProvideSurface(); request.surfaceCompleter.set(null)
                } else {
                    callback.request = request
                    callback.listener = extra as ItemActionListener?
                    val size = request.resolution
                    callback.targetSize = size
                    // surfaceProvided is reset so a later attempt can complete the new request.
                    callback.surfaceProvided = false
                    // When the surface cannot be handed over yet, the holder is asked for a fixed
                    // size equal to the request's resolution, for example 1280x720.
                    if (!callback.tryToComplete()) { Logs.debug("SurfaceViewImpl"); callback.owner.surfaceView.holder.setFixedSize(size.width, size.height) }
                }
            }

            4 -> {
                // Background EmojiCompat init: complete the callback, shut the executor down on failure.
                val loader = target as BackgroundEmojiLoader; val callback = subject as LoadCallback; val executor = extra as ThreadPoolExecutor
                try {
                    // A null config is turned into an exception so the catch below reports it
                    // through the callback.
                    val config = EmojiConfigs.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config as androidx.emoji2.text.FontRequestEmojiCompatConfig
                    // The loading executor is set while holding the config's monitor.
                    synchronized(metadataLoader) { metadataLoader.setLoadingExecutor(executor) }
                    // The wrapper passed to load receives both the caller's callback and the
                    // executor.
                    config.metadataLoader.load(EmojiConfigs.ShutdownCallback(callback, executor))
                } catch (th: Throwable) { callback.onFailed(th); executor.shutdown() }
            }

            5 -> { // end the view transition, then notify the effect's owner
                // The container's transition for the view is ended before the effect's complete()
                // is called.
                val container = target as ViewGroup; val effect = extra as TransitionEffects.EffectCompletion
                container.endViewTransition(subject as View?); effect.complete()
            }

            6 -> {
                val effect = extra as TransitionEffects.SharedElementEnd
                callSharedElementStartEnd(target as TransitionSide, subject as TransitionSide, effect.isPop, effect.lastInViews, false)
            }

            // Fills the supplied Rect with the view's on-screen bounds; target is not used by this
            // branch.
            7 -> getBoundsOnScreen(subject as View?, extra as Rect)

            8 -> { // register a capture callback together with its executor
                val registry = (target as CameraController).captureCallbacks
                // The callback set and the executor map are keyed by the same listener, and
                // TaskRunnable action 19 removes from both. Adding the same listener again keeps
                // one set entry and replaces its executor.
                val callbacks = registry.callbacks as HashSet<Any?>
                val callback = extra as CaptureListener?
                callbacks.add(callback)
                (registry.executors as ArrayMap<Any?, Any?>).put(callback, subject as Executor?)
            }

            9 -> { // start focus and metering for the requested AF/AE/AWB points
                val focus = target as FocusController; val completer = subject as ResultCompleter; val request = extra as MeteringRequest
                // An inactive controller fails the completer at once and changes no focus state.
                if (!focus.active) {
                    completer.setException(CancelledOperationException("Camera is not active."))
                } else {
                    val cropRegion = focus.control.zoomControl.zoomImpl.getCropRegion()
                    // fall back to the crop region's width:height when no aspect ratio is set
                    val aspectRatio: Rational = if (focus.aspectRatio != null) {
                        focus.aspectRatio
                    } else {
                        val region = focus.control.zoomControl.zoomImpl.getCropRegion()
                        // For example, a 4000x3000 crop region gives a Rational equal to 4/3.
                        Rational(region.width(), region.height())
                    }
                    // A camera that reports no region limit is treated as allowing 0 regions.
                    val maxAfRegions = focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int?
                    val afPoints = focus.toMeteringRectangles(request.afPoints, maxAfRegions ?: 0, aspectRatio, cropRegion, 1)
                    val maxAeRegions = focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int?
                    val aePoints = focus.toMeteringRectangles(request.aePoints, maxAeRegions ?: 0, aspectRatio, cropRegion, 2)
                    val maxAwbRegions = focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int?
                    val awbPoints = focus.toMeteringRectangles(request.awbPoints, maxAwbRegions ?: 0, aspectRatio, cropRegion, 4)

                    // The request is rejected only when no point of any kind survives conversion.
                    // A request with only AE points still proceeds.
                    if (afPoints.isEmpty() && aePoints.isEmpty() && awbPoints.isEmpty()) {
                        completer.setException(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    } else {
                        (focus.control.resultDispatcher.listeners as HashSet<Any?>).remove(focus.resultListener)
                        // A focus run still in progress is failed with a cancellation before the
                        // new completer is stored, so its caller is not left waiting.
                        val previous = focus.focusCompleter
                        if (previous != null) {
                            previous.setException(CancelledOperationException("Cancelled by another startFocusAndMetering()"))
                            focus.focusCompleter = null
                        }
                        (focus.control.resultDispatcher.listeners as HashSet<Any?>).remove(null)
                        val pendingCancel = focus.autoCancelFuture
                        // A pending auto-cancel from the earlier run is cancelled before new
                        // timers are set.
                        if (pendingCancel != null) { pendingCancel.cancel(true); focus.autoCancelFuture = null }

                        focus.focusCompleter = completer
                        val afTranRectArr = (afPoints as List<MeteringRectangle>).toTypedArray()
                        val aeTranRectArr = (aePoints as List<MeteringRectangle>).toTypedArray()
                        val awbTranRectArr = (awbPoints as List<MeteringRectangle>).toTypedArray()

                        val control = focus.control
                        (control.resultDispatcher.listeners as HashSet<Any?>).remove(focus.resultListener)
                        val autoCancel = focus.autoCancelFuture
                        if (autoCancel != null) { autoCancel.cancel(true); focus.autoCancelFuture = null }
                        val focusTimeout = focus.focusTimeoutFuture
                        // A scheduled focus timeout from the earlier run is cancelled too, so only
                        // the timers scheduled below stay live.
                        if (focusTimeout != null) { focusTimeout.cancel(true); focus.focusTimeoutFuture = null }

                        focus.afRects = afTranRectArr; focus.aeRects = aeTranRectArr; focus.awbRects = awbTranRectArr
                        val currentTime: Long
                        // With AF rectangles, AF is marked as in progress and a one-shot trigger
                        // is sent. Without them, AF counts as already complete and only the
                        // session config is refreshed.
                        if (afTranRectArr.isNotEmpty()) {
                            focus.triggeringAf = true; focus.afComplete = false
                            // The Long returned by updateSessionConfig is handed to the result
                            // listener created below.
                            currentTime = control.updateSessionConfig()
                            // The trigger is sent only if the controller is still active after the
                            // session update.
                            if (focus.active) {
                                // trigger AF once with the supported AE mode
                                val builder = CaptureRequestBuilder()
                                builder.templateType = focus.templateType
                                builder.useRepeatingSurface = true
                                val options = MutableOptions.create()
                                options.insertOption(CaptureOptions.optionFor(CaptureRequest.CONTROL_AF_TRIGGER), 1)
                                val aeMode = CameraController.getSupportedAeMode(focus.control.characteristics, 1)
                                // The AE mode returned by getSupportedAeMode is inserted at
                                // HIGH_PRIORITY_REQUIRED next to the AF trigger option.
                                options.insertOptionWithPriority(CaptureOptions.optionFor(CaptureRequest.CONTROL_AE_MODE), OptionPriority.HIGH_PRIORITY_REQUIRED, aeMode)
                                builder.addImplementationOptions(CaptureOptions(OptionsSnapshot.from(options), 24))
                                builder.addCaptureCallback(FocusTriggerCallback())
                                // Submitted as a single-element list on the repeating surface,
                                // with FocusTriggerCallback attached.
                                focus.control.submitCaptureRequests(Collections.singletonList(builder.build()))
                            }
                        } else {
                            focus.triggeringAf = false; focus.afComplete = true
                            currentTime = control.updateSessionConfig()
                        }
                        focus.afState = 0
                        // isAutoFocusEnabled is true only when getSupportedAfMode(1) returns 1.
                        val isAutoFocusEnabled = control.getSupportedAfMode(1) == 1
                        val listener = FocusResultListener(focus, isAutoFocusEnabled, currentTime)
                        focus.resultListener = listener
                        // The listener is stored on the controller before it is added, so the next
                        // call can remove it.
                        control.addResultListener(listener)

                        // The sequence number is bumped, for example from 7 to 8. Both timeout
                        // tasks carry the new value and differ only in their last argument, 0 or
                        // 1.
                        val workId = focus.focusSequence + 1L
                        focus.focusSequence = workId
                        val timeoutTask = FocusTimeoutTask(focus, workId, 0)
                        val unit = TimeUnit.MILLISECONDS
                        val scheduler = focus.scheduler
                        // A 5000 ms timeout is always scheduled. The auto-cancel task is added
                        // only for a positive autoCancelMillis, so 0 or a negative value disables
                        // it.
                        focus.focusTimeoutFuture = scheduler.schedule(timeoutTask, 5000L, unit)
                        val timeLimitMs = request.autoCancelMillis
                        if (timeLimitMs > 0L) {
                            focus.autoCancelFuture = scheduler.schedule(FocusTimeoutTask(focus, workId, 1), timeLimitMs, unit)
                        }
                    }
                }
            }

            10 -> { // not active: reset the zoom state to 1.0 and fail; else apply the zoom ratio
                val zoom = target as CameraZoom; val completer = subject as ResultCompleter; val value = extra as ZoomValue
                if (!zoom.active) {
                    // When inactive, the zoom state is reset to 1.0 and snapshotted under the
                    // holder's lock. LiveData is updated outside the lock, and then the completer
                    // fails.
                    val snapshot = synchronized(zoom.zoomState as ZoomStateHolder) {
                        (zoom.zoomState as ZoomStateHolder).setZoom(1.0f)
                        ZoomValue.of(zoom.zoomState as ZoomStateHolder)
                    }
                    zoom.updateLiveData(snapshot)
                    completer.setException(CancelledOperationException("Camera is not active."))
                } else {
                    // The completer goes to setZoomRatio, and the session config is refreshed
                    // afterwards.
                    zoom.zoomImpl.setZoomRatio(value.ratio, completer)
                    (zoom.cameraControl as CameraController).updateSessionConfig()
                }
            }

            11 -> (target as SurfaceCallbackHolder).callback.onSurfacePrepared(subject as CameraCaptureSession, extra as Surface)

            12 -> {
                // Removes the future request from the pending list; a request that is not in the
                // list leaves it unchanged.
                val holder = target as ListenerHolder
                Objects.toString(subject as ResultDispatcher?)
                (holder.pending as MutableList<Any?>).remove(extra as FutureRequest?)
            }

            else -> { // swap the old observer (if any) for the new one
                // The old observer is removed before the new one is added, so only the new one
                // stays registered. observeForever keeps it active without a lifecycle owner until
                // it is removed, and LiveData requires that call on the main thread.
                val liveData: LiveData<Any?> = (target as ConfigHolder).liveData as MutableLiveData<Any?>
                val old = subject as StateObserver?
                if (old != null) liveData.removeObserver(old)
                liveData.observeForever(extra as StateObserver)
            }
        }
    }
}
