/*
 * Runs one of many small deferred actions against a single target object, with an integer kind
 * choosing the action, so one Runnable class can be posted or scheduled for all of them. The two
 * constructors fix the target and kind, and run() casts the target to the type that kind expects
 * and performs the action once per call. Most branches hand off to one method. The larger ones
 * settle a side sheet, prepare a network dialog, load emoji font metadata, fetch a TXT record over
 * HTTP, build a showcase overlay and reopen a camera. A target whose type does not match its kind
 * fails with ClassCastException at run time.
 */
package app.dispatch2

import app.adapter.AdapterHolder
import app.browser.home.AbstractBrowserHome
import app.browser.home.ShowcaseListener
import app.callback.DialogCancelListener
import app.camera.CameraSessionController
import app.camera.CameraSessionHolder
import app.camera.CameraStates
import app.cameraframe.CameraFrameHolder
import app.dispatch3.AutoCompleteHolder
import app.dispatch3.PopupHolder
import app.dns.CallbackHolder
import app.dns.TxtRecordParser
import app.emoji.EmojiMetadata
import app.emoji.FontMetadataLoader
import app.files.FilenameHolder
import app.functions.LazyOwnerSupplier
import app.futures.ResultCallback
import app.holder.HolderRunners
import app.holder.FlagHolder
import app.net.NetClient
import app.preview.ItemActionListener
import app.session.Closeable
import app.session.ItemsHolder
import app.session.MapEntryRunner
import app.sidesheet.SideSheetHolder
import app.task.ConnectCompleteCallback
import app.util.EditTextUtilsKt
import app.util.MetadataReader
import android.animation.ObjectAnimator
import android.hardware.camera2.CameraDevice
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import androidx.core.provider.FontsContractCompat
import androidx.core.util.Preconditions
import com.drake.net.scope.DialogCoroutineScope
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.litao.slider.widget.TipViewContainer
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.floatingview.DragFloatActionButton
import java.util.concurrent.ScheduledFuture
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.internal.AndroidProperties
import me.toptas.fancyshowcase.internal.FocusedView
import me.toptas.fancyshowcase.internal.Properties

/**
 * Both values are fixed at construction, so the same instance repeats the same action every time
 * it runs; any kind outside 0 to 28 falls into the camera frame branch at the end.
 */
class TaskRunnable(
    val target: Any,             // Object the task works on; its type depends on kind
    val kind: Int                // Selects which task run() performs
) : Runnable {

    // Wraps a Kotlin lambda as a Runnable
    constructor(action: () -> Unit) : this(action, 17)

    /**
     * Only kinds 20 and 21 catch exceptions from their own work; every other branch lets failures,
     * including failed casts, propagate to whoever runs this task.
     */
    override fun run() {
        when (kind) {
            // cancel(true) may interrupt the task if it is already running; cancelling a future
            // that is already done or cancelled has no effect.
            0 -> { // Cancel the scheduled future
                (target as ScheduledFuture<*>).cancel(true)
            }
            1 -> {
                (target as ResultCallback).complete(null)
            }
            2 -> {
                val holder = target as SideSheetHolder
                // The posted flag is reset before settling starts, so it already reads false when
                // continueSettlingTo runs.
                holder.posted = false
                val behavior = holder.behavior as SideSheetBehavior<*>
                val viewDragHelper = holder.dragHelper
                // Settling continues only while a drag helper exists and reports more to do.
                // Otherwise the else branch runs only when the state is 2 (settling).
                if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                    // The holder gets the same targetState on every step, so the destination stays
                    // fixed while the drag helper still has distance to cover.
                    holder.continueSettlingTo(holder.targetState)
                } else if (behavior.state == 2) {
                    behavior.state = holder.targetState
                }
            }
            3 -> {
                (target as Closeable).close()
            }
            4 -> {
                val holder = target as ItemsHolder
                // done is set before process() so that process() sees the finished flag on this
                // same call.
                holder.done = true
                holder.process()
            }
            5 -> {
                (target as ConnectCompleteCallback).onComplete()
            }
            6 -> {
                val subMap = (target as AdapterHolder).runners
                // A null map is skipped by the safe calls; each value is cast to MapEntryRunner,
                // so a value of another type throws partway through and leaves the later runners
                // uncancelled.
                subMap?.values?.forEach { (it as MapEntryRunner).cancel() }
            }
            7 -> {
                val holder = target as FlagHolder
                // As in kind 4, the flag is set before process() so process() observes it.
                holder.done = true
                holder.process()
            }
            8 -> {
                val subMap = (target as HolderRunners).runners
                subMap?.values?.forEach { (it as MapEntryRunner).cancel() }
            }
            9 -> {
                (target as PopupHolder).setChecked(true)
            }
            10 -> { // Sync with the dropdown's popup state
                val holder = target as AutoCompleteHolder
                // isPopupShowing is read once so the checked state and the stored flag agree, e.g.
                // a showing popup gives setChecked(true) and popupShowing = true.
                val showing = holder.dropdown.isPopupShowing
                holder.setChecked(showing)
                holder.popupShowing = showing
            }
            // When the layout has no edit text, the safe call makes this a no-op.
            11 -> {
                (target as TextInputLayout).editText?.requestLayout()
            }
            12 -> { // Attach the tip view if needed and show the container
                val container = target as TipViewContainer
                // The tip view is added only while the container is empty, so repeated runs never
                // add a second view.
                container.show()
            }
            13 -> {
                (target as ItemActionListener).clearActiveStreamObserver()
            }
            14 -> {
                val holder = target as FilenameHolder
                // A missing edit text raises UninitializedPropertyAccessException rather than
                // being skipped, so this kind must only run after the filename field is set.
                val editText = holder.filenameEditText ?: throw UninitializedPropertyAccessException("filenameEditText")
                EditTextUtilsKt.focus(editText)
            }
            15 -> { // Fade the button to 30% opacity
                val fab = target as DragFloatActionButton
                // With a single value, ObjectAnimator starts from the button's current alpha, so a
                // button already at 0.3 shows no change; the fade lasts 500 ms and eases in and
                // out.
                val anim = ObjectAnimator.ofFloat(fab, "alpha", 0.3f)
                anim.duration = 500
                anim.interpolator = AccelerateDecelerateInterpolator()
                anim.start()
            }
            16 -> { // Show the scope's dialog, creating it if needed
                val scope = target as DialogCoroutineScope
                var dialog = scope.dialog
                val activity = scope.activity
                // A new dialog comes from the shared factory only when the scope has none; storing
                // it back means later runs reuse that dialog.
                if (dialog == null) dialog = NetClient.dialogFactory.create(activity)
                scope.dialog = dialog
                // Cancelability is applied only when the scope sets it; otherwise the dialog keeps
                // its own setting.
                scope.cancelable?.let { dialog.setCancelable(it) }
                dialog.setOnCancelListener(DialogCancelListener(scope, 0))
                // The dialog is still stored and given its cancel listener when the activity is
                // finishing; only show() is skipped then.
                if (!activity.isFinishing) dialog.show()
            }
            // The cast is unchecked, so any no-argument lambda is invoked; the secondary
            // constructor is the path that builds this kind.
            17 -> { // Wrapped lambda task
                (target as Function0<Unit>).invoke()
            }
            18 -> {
                val dispatcher = target as java.util.concurrent.atomic.AtomicReference<Runnable?>
                // The stored Runnable runs before the reference is cleared, so an exception from
                // it leaves the reference set; with an empty reference nothing runs and the
                // reference is set to null again.
                dispatcher.get()?.run()
                dispatcher.set(null) // Clear immediately after consuming
            }
            19 -> {
                (target as androidx.activity.FullyDrawnReporter).fullyDrawnReported()
            }
            20 -> { // Load the emoji font and report the result to the callback
                val worker = target as FontMetadataLoader
                synchronized(worker.lock) {
                    // This return leaves run() entirely, so with no callback registered the font
                    // is never fetched and cleanUp() is not called.
                    if (worker.callback == null) return
                }
                try {
                    val result = worker.fetchFont()
                    val code = result.resultCode
                    if (code == 2) {
                        synchronized(worker.lock) {}
                    }
                    // Any non-zero code, including 2, becomes an exception and reaches onFailed
                    // through the catch below.
                    if (code != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($code)")
                    }
                    val metadata = try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = FontsContractCompat.buildTypeface(
                            worker.context, null, arrayOf(result)
                        )
                        val buffer = TypefaceCompatUtil.mmap(worker.context, null, result.uri)
                        // buildTypeface and mmap both use the single fetched result; if either
                        // returns null, the exception thrown here is handled by the catch below.
                        if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                        try {
                            // The trace sections nest: the inner metadata section ends first, then
                            // the outer typeface section, even when reading throws.
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            val repo = MetadataReader.read(buffer)
                            EmojiMetadata(typeface, repo)
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }
                    synchronized(worker.lock) {
                        // The callback is read again under the lock instead of reusing the first
                        // check; a null callback drops the metadata, and cleanUp() still runs.
                        worker.callback?.onLoaded(metadata)
                    }
                    // cleanUp() runs after either callback, on both the success and the failure
                    // path.
                    worker.cleanUp()
                } catch (t: Throwable) {
                    synchronized(worker.lock) {
                        // Every throwable ends here, whether it comes from the fetch, a non-zero
                        // code, an unopened file or a metadata read.
                        worker.callback?.onFailed(t)
                    }
                    worker.cleanUp()
                }
            }
            21 -> { // Fetch a TXT record over DNS-over-HTTPS and pass the parsed value on
                val connector = target as CallbackHolder
                var connection: java.net.HttpURLConnection? = null
                try {
                    // The resolver address is a shared value on CallbackHolder, not a field of the
                    // target instance.
                    val url = java.net.URL(CallbackHolder.resolverUrl)
                    connection = url.openConnection() as java.net.HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connect()
                    // Any status other than 200 ends the branch without reading the body and
                    // without a callback.
                    if (connection.responseCode == 200) {
                        val inputStream = connection.inputStream
                        val reader = java.io.BufferedReader(
                            java.io.InputStreamReader(inputStream)
                        )
                        val response = java.lang.StringBuilder()
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            // readLine strips line terminators, so a multi-line body is joined
                            // into one string with no separators before parsing.
                            response.append(line)
                        }
                        reader.close()
                        val dohUrl = TxtRecordParser.parse(response.toString())
                        // onResult runs only when the parser returns non-null; a response it
                        // cannot parse is dropped without notice.
                        dohUrl?.let { connector.onResult(it) }
                    }
                } catch (e: Exception) {
                    // Failures are ignored
                } finally {
                    // disconnect runs on the success, non-200 and exception paths alike; the null
                    // check covers a failure before the connection object exists.
                    connection?.disconnect()
                }
            }
            22 -> {
                (target as LazyOwnerSupplier).invoke()
            }
            23 -> {
                (target as Runnable).run()
            }
            24 -> { // Build and show the showcase for the VPN entry
                val activity = target as AbstractBrowserHome
                val fancyShowCaseView: FancyShowCaseView
                val props = Properties()
                val presenter = AndroidProperties()
                // The !! throws NullPointerException if the current layout has no ll_vpn view.
                val llVpn = activity.findViewById<android.view.View>(R.id.ll_vpn)!!
                props.focusTarget = FocusedView(llVpn)
                props.passTouchesThrough = true
                props.fitsSystemWindows = true
                // themeColorRes.value is a color resource id, resolved here into the concrete
                // color used for the overlay background.
                props.backgroundColor = activity.getColor(activity.themeColorRes.value)
                // Two ShowcaseListener instances, with kinds 2 and 3, serve as the inflate
                // listener and the dismiss listener for the same activity.
                val onInitViewListener = ShowcaseListener(activity, 2)
                props.customViewRes = R.layout.showcase_view_guide
                props.viewInflateListener = onInitViewListener
                props.closeOnTouch = true
                val onDismissListener = ShowcaseListener(activity, 3)
                props.dismissListener = onDismissListener
                props.animationDuration = 1000
                fancyShowCaseView = FancyShowCaseView(activity, props, presenter)
                // Stored on the activity before show() is called on it.
                activity.showcaseView = fancyShowCaseView
                fancyShowCaseView.show()
            }
            25 -> {
                (target as CarouselLayoutManager).requestLayout()
            }
            26 -> { // Attach the showcase view unless one is already shown
                val view = target as FancyShowCaseView
                // The view attaches itself (unless one is already shown or the activity is
                // finishing) and remembers under its fancyId that it has been shown.
                view.show()
            }
            27 -> {
                val controller = target as CameraSessionController
                // Both flags are cleared before any branch below runs, so finishClose or
                // openCamera do not see an open-config step still in progress.
                controller.openConfigRunning = false
                controller.openConfigPending = false
                controller.log("OpenCameraConfigAndClose is done, state: " + CameraStates.describe(controller.state))
                when (CameraStates.indexOf(controller.state)) {
                    1, 4 -> {
                        // checkState throws IllegalStateException if any session is still open, so
                        // the close only finishes once the session map is empty.
                        Preconditions.checkState(controller.openSessions.isEmpty())
                        controller.finishClose()
                    }
                    6 -> {
                        // In state index 6, a non-zero error code is reported instead of
                        // reopening; with code 0 the camera is opened again, passing false.
                        if (controller.errorCode != 0) {
                            controller.log("OpenCameraConfigAndClose in error: " + CameraSessionController.errorToString(controller.errorCode))
                            controller.errorCallback.notifyError()
                        } else {
                            controller.openCamera(false)
                        }
                    }
                    else -> {
                        // Any other state is only logged and the controller is left unchanged.
                        controller.log("OpenCameraConfigAndClose finished while in state: " + CameraStates.describe(controller.state))
                    }
                }
            }
            28 -> { // CameraDevice close
                val requester = target as CameraDevice
                // close() releases the camera device, and this CameraDevice cannot be used again
                // afterwards.
                requester.close()
            }
            else -> { // kind 29 and any other value
                val set = target as CameraFrameHolder
                // A closed holder makes this branch do nothing.
                if (!set.closed) {
                    val frame = set.session
                    val holder = frame as CameraSessionHolder
                    val state = holder.controller.state

                    // The raw state, not its index as in kind 27, must be 7 or 6; any other value
                    // throws IllegalStateException before the camera is opened.
                    Preconditions.checkState(
                        state == 7 || state == 6
                    )
                    // shouldForceOpen picks between forceOpenCamera(true) and openCamera(true);
                    // both pass true, unlike the openCamera(false) call in kind 27.
                    if (holder.shouldForceOpen()) {
                        holder.controller.forceOpenCamera(true)
                    } else {
                        holder.controller.openCamera(true)
                    }
                }
            }
        }
    }
}
