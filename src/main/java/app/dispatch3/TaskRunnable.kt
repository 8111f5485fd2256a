/*
 * Many small actions share one Runnable class: action picks a branch in run(), and target and
 * subject are cast to that branch's types. A wrong pairing shows up as a ClassCastException only
 * when the task runs. The branches connect GL texture processors to input and output surfaces,
 * show the keyboard for several screens, forward camera surface requests and state updates,
 * maintain camera callback registries and use-case state, and post a delayed task on the main
 * looper. The GL branches check that they run on the renderer's thread, and the SerialExecutor
 * branch advances its queue after each task, so the thread a task is posted to matters.
 */
package app.dispatch3

import app.util.AppSession
import app.util.DirectExecutors
import app.util.FutureAdapter
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.view.Surface
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import app.lifecycle.DispatchQueue
import com.telrilix.securebrowser.ppa.AndroidApplication
import app.settings.HistoryFragment
import app.settings.HostFragment
import app.settings.SubscriptionsFragment
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import app.browser.home.HomePageHandler
import app.download.DownloadListFragment
import app.camera.CameraController
import app.camera.CameraInstance
import app.camera.ResultDispatcher
import app.camera.ResultListener
import app.camera.SessionUpdateWaiter
import app.cameracore.CaptureRequestBuilder
import app.cameracore.OutputEvent
import app.cameracore.PreviewSurfaceRequest
import app.cameracore.StateForwarder
import app.cameracore.SurfaceRequestHandler
import app.cameraimpl.CaptureListener
import app.cameraimpl.Registrar
import app.cameraimpl.StateUpdate
import app.cameraimpl.StateUpdateListener
import app.cameraimpl.UseCaseEntry
import app.camerautil.ProcessorCallback
import app.completion.ResultCompleter
import app.dualsurface.DualSurfaceReleaser
import app.dualsurface.DualTextureProcessor
import app.futures.FutureUtils
import app.gl.GlChecks
import app.os.AsyncHandlers
import app.tasks.ContextTask
import app.tasks.SerialExecutor
import app.transform.RequestInfoListener
import app.ui.KeyboardHelper
import app.viewfinder.PreviewRequestForwarder
import app.viewfinder.TextureViewPreview
import org.json.JSONObject

/**
 * Runnable that performs one of several small actions, chosen by [action], on the captured
 * [target] and [subject] operands.
 */
class TaskRunnable(
    @JvmField val action: Int, @JvmField val target: Any?, @JvmField val subject: Any?,
) : Runnable {

    /**
     * Builds an action-2 task with the reference as target and the output as subject, matching the
     * casts in that branch.
     */
    constructor(output: OutputTarget, consumerRef: AtomicReference<*>) : this(2, consumerRef, output)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every branch below uses p for target and a for subject.
        val a = subject
        val p = target
        when (action) {

            0 -> {
                // Obtain the output's surface and register it with the renderer.
                val output = p as TextureProcessor
                val executor = output.glExecutor
                val req = a as OutputTarget
                // The surface is obtained on the GL executor with a ProcessorCallback tagged 1. It
                // is then registered with the renderer and stored in outputSurfaces under its
                // request.
                val r = req.obtainSurface(executor, ProcessorCallback(1, output, req))
                output.renderer.registerOutputSurface(r)
                output.outputSurfaces.put(req, r)
            }

            1 -> {
                val output = p as TextureProcessor
                output.inputSurfaceCount++
                val renderer = output.renderer
                // Both checks run before a SurfaceTexture is built on the renderer's texture id,
                // which needs an initialized renderer and its GL thread.
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                val textureId = renderer.textureId
                val texture = SurfaceTexture(textureId)
                val out = a as PreviewSurfaceRequest
                val resolution = out.resolution
                // Buffers take the requested resolution, for example 1920x1080.
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val cb1 = RequestInfoListener(1, output, out)
                val executor = output.glExecutor
                out.setInfoListener(executor, cb1)
                // The surface is handed over with an InputSurfaceReleaser holding both texture and
                // surface. Frames are then reported to the processor on glHandler.
                out.provideSurface(surface, executor, InputSurfaceReleaser(output, out, texture, surface))
                texture.setOnFrameAvailableListener(output, output.glHandler)
            }

            // The consumer is read from the reference when the task runs, not when it is posted,
            // so a consumer set in between receives the event.
            2 -> {
                // Hand an event for the output to the consumer currently held by the reference.
                val req = a as OutputTarget
                ((p as AtomicReference<*>).get() as Consumer<Any?>).accept(OutputEvent(req))
            }

            3 -> {
                val helper = p as DualTextureProcessor
                helper.inputSurfaceCount++
                val out = a as PreviewSurfaceRequest
                val renderer = helper.renderer
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                val primary = out.primary
                // Primary requests feed the renderer's primary texture, and all others feed the
                // secondary texture.
                val ownedOid = if (primary) renderer.primaryTextureId else renderer.secondaryTextureId
                val feeding = SurfaceTexture(ownedOid)
                val resolution = out.resolution
                feeding.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(feeding)
                val cb = DualSurfaceReleaser(helper, feeding, surface)
                out.provideSurface(surface, helper.glExecutor, cb)
                // Only the secondary texture gets a frame listener, so only its new frames notify
                // the helper.
                if (primary) helper.primaryTexture = feeding
                else { helper.secondaryTexture = feeding; feeding.setOnFrameAvailableListener(helper, helper.glHandler) }
            }

            4 -> {
                // Same as case 0 for the dual-texture processor.
                val helper = p as DualTextureProcessor
                val executor = helper.glExecutor
                val req = a as OutputTarget
                // Same as case 0, but the ProcessorCallback is tagged 2.
                val r = req.obtainSurface(executor, ProcessorCallback(2, helper, req))
                helper.renderer.registerOutputSurface(r)
                helper.outputSurfaces.put(req, r)
            }

            5 -> KeyboardHelper.showKeyboard(p as Context?, a as EditText?)

            6 -> {
                val host = p as AndroidApplication
                // Shows a long toast from a string resource, unlocks the app and clears the
                // session. It then calls the supplied function with (null, true) and ignores its
                // return value.
                Toast.makeText(host, host.getString(2131886751), 1).show()
                host.setLocked(false)
                AndroidApplication.instance
                AppSession.getInstance().clear()
                val posted = a as (Any?, Any?) -> Any?
                posted.invoke(null, true)
            }

            7 -> (p as PreviewRequestForwarder).owner.surfaceRequestHandler.onSurfaceRequested(a as PreviewSurfaceRequest?)

            8 -> {
                val host = p as TextureViewPreview
                val current = host.surfaceRequest
                // Only the same request instance clears the stored request and its release future,
                // so a release for an older request leaves a newer one in place. The not-in-use
                // listener is called once and then dropped in either case.
                if (current != null && current === a as PreviewSurfaceRequest) { host.surfaceRequest = null; host.releaseFuture = null }
                val listener = host.notInUseListener
                if (listener != null) { listener.onAction(); host.notInUseListener = null }
            }

            9 -> {
                val popup = p as FragmentActivity
                val dispatcher = a as OnBackPressedDispatcher
                // The activity's platform back dispatcher is handed to the
                // OnBackPressedDispatcher.
                dispatcher.setOnBackInvokedDispatcher(popup.onBackInvokedDispatcher)
            }

            10 -> (p as ResourcesCompat.FontCallback).onFontRetrieved(a as Typeface)

            11 -> (p as DispatchQueue).enqueue(a as Runnable)

            12 -> {
                val runnable = a as Runnable
                val executor = p as SerialExecutor
                // scheduleNext runs in finally, so the serial queue moves on even when the
                // runnable throws; the exception still propagates.
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            // requireContext throws IllegalStateException when the fragment is not attached; the
            // same holds for cases 14, 15 and 17.
            13 -> KeyboardHelper.showKeyboard((p as SubscriptionsFragment).requireContext(), a as EditText?)

            14 -> KeyboardHelper.showKeyboard((p as HostFragment).requireContext(), a as EditText?)

            15 -> KeyboardHelper.showKeyboard((p as HistoryFragment).requireContext(), a as EditText?)

            16 -> {
                // Set the page title from a string resource, quoted as a JS string literal.
                val title = (p as HomePageHandler).context.getString(2131886463)
                // JSONObject.quote escapes quotes and backslashes, so a title such as Say "hi"
                // becomes the literal "Say \"hi\"" and cannot break the script.
                val script = "document.title = " + JSONObject.quote(title) + ";"
                (a as WebView).evaluateJavascript(script, null)
            }

            17 -> KeyboardHelper.showKeyboard((p as DownloadListFragment).requireContext(), a as EditText?)

            18 -> {
                val control = p as CameraController
                val sessionUpdateId = control.updateSessionConfig()
                // The completer is fed from a future that waits for this session update id, and
                // the result is propagated on the direct executor.
                FutureUtils.propagate(true, FutureAdapter.getFuture(SessionUpdateWaiter(control, sessionUpdateId)), a as ResultCompleter?, DirectExecutors.direct())
            }

            19 -> { // unregister a capture callback and its executor
                val registry = (p as CameraController).captureCallbacks
                // Inverse of ActionRunnable action 8: the listener leaves both the set and the
                // executor map, and an unknown listener changes neither.
                val callbacks = registry.callbacks as HashSet<Any?>
                val callback = a as CaptureListener?
                callbacks.remove(callback)
                (registry.executors as ArrayMap<Any?, Any?>).remove(callback)
            }

            20 -> { // deliver the result and drop the listeners that report completion
                val dispatcher = p as ResultDispatcher
                val completed = HashSet<ResultListener>()
                val listeners = dispatcher.listeners as HashSet<ResultListener>
                // Listeners that return true are collected and removed after the loop, because
                // removing from the HashSet while iterating it would throw
                // ConcurrentModificationException. Every listener still sees the result.
                for (listener in listeners) {
                    if (listener.onResult(a as TotalCaptureResult?)) completed.add(listener)
                }
                if (!completed.isEmpty()) listeners.removeAll(completed)
            }

            21 -> {
                val update = a as StateUpdate?
                (p as StateUpdateListener).onUpdate(update)
            }

            // The Surface is released before the SurfaceTexture it was built on.
            22 -> {
                (p as Surface).release()
                (a as SurfaceTexture).release()
            }

            23 -> {
                val camera = p as CameraInstance
                val session = camera.repeatingSession
                val completer = a as ResultCompleter
                // With no repeating session the answer is false; otherwise it is whether that
                // session's id is attached.
                if (session == null) {
                    completer.set(false)
                } else {
                    val id = CameraInstance.idOf(session)
                    completer.set(camera.attachState.isAttached(id))
                }
            }

            24 -> {
                val camera = p as CameraInstance
                val useCaseId = a as String
                camera.debugLog("Use case $useCaseId INACTIVE")
                val entries = camera.attachState.entries
                // An unknown id is ignored. A known entry is marked inactive and dropped from the
                // map only when it is also not attached. The capture session is updated in every
                // case.
                if (entries.containsKey(useCaseId)) {
                    val entry = entries.get(useCaseId) as UseCaseEntry
                    entry.active = false
                    if (!entry.attached) entries.remove(useCaseId)
                }
                camera.updateCaptureSession()
            }

            25 -> {
                val handler: Handler
                // From API 28 an asynchronous main-looper handler is used; on older versions a
                // plain one is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper())
                } else {
                    val mainLooper = Looper.getMainLooper()
                    handler = Handler(mainLooper)
                }
                // Math.max(1000, 1) is 1000, so nextInt gives 0 to 999 and the task runs 5000 to
                // 5999 ms later.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                val context = a as Context
                handler.postDelayed(ContextTask(context, 1), (nextInt + 5000).toLong())
            }

            26 -> {
                // Registers the lifecycle listener with the registrar passed as subject.
                val manager = p as com.bumptech.glide.manager.LifecycleListener
                (a as Registrar).register(manager)
            }

            27 -> {
                (p as CaptureRequestBuilder).clear()
                // The target builder is always cleared. The subject builder is optional and is
                // cleared only when present.
                val other = a as CaptureRequestBuilder?
                other?.clear()
            }

            28 -> {
                // Registers the state forwarder with the registrar passed as subject.
                val forwarder = p as StateForwarder
                (a as Registrar).register(forwarder)
            }

            else -> (p as SurfaceRequestHandler).onSurfaceRequested(a as PreviewSurfaceRequest?)
        }
    }
}
