package app.dispatch2

import app.adapter.AdapterHolder
import app.browser.home.BaseBrowserActivity
import app.browser.home.ShowcaseListener
import app.callback.CustomAnimationAction
import app.callback.DialogCancelListener
import app.camera.CameraSessionController
import app.camera.CameraSessionHolder
import app.camera.CameraStates
import app.cameraframe.CameraFrameHolder
import app.dispatch3.AutoCompleteHolder
import app.dispatch3.PopupHolder
import app.dispatch3.TouchDispatcher
import app.dns.CallbackHolder
import app.dns.TxtRecordParser
import app.emoji.EmojiMetadata
import app.files.FilenameHolder
import app.functions.LazyOwnerSupplier
import app.futures.ResultCallback
import app.holder.AdapterHolderB
import app.holder.FlagHolder
import app.layout.TipLayoutHelper
import app.listener.CustomViewListener
import app.net.NetClient
import app.prefs.PreferenceStore
import app.preview.ItemActionListener
import app.session.Closeable
import app.session.ItemsHolder
import app.session.MapEntryRunner
import app.shapes.EnterAnimationAction
import app.shapes.ShapeType
import app.showcase.CircularAnimation
import app.showcase.FancyPresenter
import app.showcase.FancyProps
import app.sidesheet.SideSheetHolder
import app.task.ConnectCompleteCallback
import app.util.ActivityViews
import app.util.EditTextUtilsKt
import app.util.MetadataReader
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.hardware.camera2.CameraDevice
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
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
import me.toptas.fancyshowcase.internal.FancyImageView

/**
 * Each branch of run() casts target to the type for its kind. A kind paired with the wrong target
 * throws ClassCastException.
 */
class TaskRunnable(
    val target: Any,             // Object the task works on; its type depends on kind
    val kind: Int                // Selects which task run() performs
) : Runnable {

    // Wraps a Kotlin lambda as a Runnable
    constructor(action: () -> Unit) : this(action, 17)

    /**
     * Any kind not listed, including 29, falls through to the camera frame branch.
     */
    override fun run() {
        when (kind) {
            0 -> { // Cancel the scheduled future
                (target as ScheduledFuture<*>).cancel(true)
            }
            1 -> {
                (target as ResultCallback).complete(null)
            }
            2 -> {
                val holder = target as SideSheetHolder
                // The flag is reset before the settle step, so it is already false when
                // continueSettlingTo runs.
                holder.posted = false
                val behavior = holder.behavior as SideSheetBehavior<*>
                val viewDragHelper = behavior.T
                // Settling continues only while a drag helper exists and reports more to do.
                // Otherwise the else branch runs only when S is 2.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    holder.continueSettlingTo(holder.targetState)
                } else if (behavior.S == 2) {
                    behavior.x(holder.targetState)
                }
            }
            3 -> {
                (target as Closeable).close()
            }
            4 -> {
                val holder = target as ItemsHolder
                // done is set before process() runs.
                holder.done = true
                holder.process()
            }
            5 -> {
                (target as ConnectCompleteCallback).onComplete()
            }
            6 -> {
                // A null map cancels nothing. Every value must be a MapEntryRunner, or the cast
                // throws ClassCastException.
                val subMap = (target as AdapterHolder).runners
                subMap?.values?.forEach { (it as MapEntryRunner).cancel() }
            }
            7 -> {
                val holder = target as FlagHolder
                // done is set before process() runs.
                holder.done = true
                holder.process()
            }
            8 -> {
                // A null map cancels nothing. Every value must be a MapEntryRunner, or the cast
                // throws ClassCastException.
                val subMap = (target as AdapterHolderB).runners
                subMap?.values?.forEach { (it as MapEntryRunner).cancel() }
            }
            9 -> {
                (target as PopupHolder).setChecked(true)
            }
            10 -> { // Sync with the dropdown's popup state
                val holder = target as AutoCompleteHolder
                // Read once, so the checked state and popupShowing always agree.
                val showing = holder.dropdown.isPopupShowing
                holder.setChecked(showing)
                holder.popupShowing = showing
            }
            11 -> {
                (target as TextInputLayout).w.requestLayout()
            }
            12 -> { // Attach the tip view if needed and show the container
                val container = target as TipViewContainer
                // A child is added only while the container is empty, so repeated runs never add a
                // second view. y is used when x is null.
                if (container.x == null) {
                    if (container.childCount == 0) {
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        container.addView(container.y, params)
                    }
                } else {
                    if (container.childCount == 0) {
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        container.addView(container.x, params)
                    }
                }
                container.e(container.c)
                TipViewContainer.d(container)
                // Computed only while U is 0, and a null c counts as radius 0. For example,
                // thumbRadius 12 and e 40 give U = 28.
                if (container.U == 0) {
                    container.U = -(container.c?.thumbRadius ?: 0) + container.e
                }
                TipLayoutHelper.update(container, container.z)
                container.visibility = FrameLayout.VISIBLE
            }
            13 -> {
                (target as ItemActionListener).perform()
            }
            14 -> {
                val holder = target as FilenameHolder
                // Throws instead of focusing when the edit text has not been set.
                val editText = holder.filenameEditText ?: throw UninitializedPropertyAccessException("filenameEditText")
                EditTextUtilsKt.focus(editText)
            }
            15 -> { // Fade the button to 30% opacity
                val fab = target as DragFloatActionButton
                // With a single value, the animation starts from the current alpha, so a button
                // that is already faded does not jump.
                val anim = ObjectAnimator.ofFloat(fab, "alpha", 0.3f)
                anim.duration = 500
                anim.interpolator = AccelerateDecelerateInterpolator()
                anim.start()
            }
            16 -> { // Show the scope's dialog, creating it if needed
                val scope = target as DialogCoroutineScope
                var dialog = scope.y
                val activity = scope.x
                // An existing dialog is reused. A new one is stored back into the scope so later
                // runs share it.
                if (dialog == null) dialog = NetClient.dialogFactory.create(activity)
                scope.y = dialog
                // Cancelability is changed only when z is set. Otherwise the dialog keeps its own
                // setting.
                scope.z?.let { dialog.setCancelable(it) }
                dialog.setOnCancelListener(DialogCancelListener(scope, 0))
                // The dialog is still created and stored for a finishing activity, but not shown,
                // because showing it then can fail for lack of a valid window.
                if (!activity.isFinishing) dialog.show()
            }
            17 -> { // Wrapped lambda task
                (target as Function0<Unit>).invoke()
            }
            18 -> {
                val dispatcher = target as androidx.activity.k_2
                dispatcher.e?.run()
                dispatcher.e = null // Clear immediately after consuming
            }
            19 -> {
                androidx.activity.q_2.a(target as androidx.activity.q_2)
            }
            20 -> { // Load the emoji font and report the result to the callback
                val worker = target as androidx.emoji2.text.p_2
                // The emptiness check takes the lock, and returning here ends run() without
                // fetching when no callback is set.
                synchronized(worker.d) {
                    if (worker.h == null) return
                }
                try {
                    val result = worker.c()
                    val code = result.resultCode
                    if (code == 2) {
                        synchronized(worker.d) {}
                    }
                    // Any non-zero result code becomes an exception, so it is reported through
                    // onFailed in the catch below.
                    if (code != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($code)")
                    }
                    // Each beginSection is paired with an endSection in its own finally. The inner
                    // one closes first, keeping the trace stack balanced on every path.
                    val metadata = try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = FontsContractCompat.buildTypeface(
                            worker.a, null, arrayOf(result)
                        )
                        val buffer = TypefaceCompatUtil.mmap(worker.a, null, result.uri)
                        if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            val repo = MetadataReader.read(buffer)
                            EmojiMetadata(typeface, repo)
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }
                    // The callback is read again under the lock, so a callback cleared meanwhile
                    // is skipped. Only delivery is locked, not font loading.
                    synchronized(worker.d) {
                        worker.h?.onLoaded(metadata)
                    }
                    // b() runs after either callback, on both the success and the failure path.
                    worker.b()
                } catch (t: Throwable) {
                    synchronized(worker.d) {
                        worker.h?.onFailed(t)
                    }
                    worker.b()
                }
            }
            21 -> { // Fetch a TXT record over DNS-over-HTTPS and pass the parsed value on
                val connector = target as CallbackHolder
                var connection: java.net.HttpURLConnection? = null
                try {
                    val url = java.net.URL("https://dns.alidns.com/resolve?name=txt.service.example&type=TXT")
                    connection = url.openConnection() as java.net.HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connect()
                    // Only a 200 response is read. Any other status, and any exception, ends the
                    // task without calling onResult.
                    if (connection.responseCode == 200) {
                        val inputStream = connection.inputStream
                        val reader = java.io.BufferedReader(
                            java.io.InputStreamReader(inputStream)
                        )
                        // Lines are appended without separators, so the parser receives the body
                        // as one line.
                        val response = java.lang.StringBuilder()
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            response.append(line)
                        }
                        reader.close()
                        val dohUrl = TxtRecordParser.parse(response.toString())
                        // onResult is called only when the parser returns a value.
                        dohUrl?.let { connector.onResult(it) }
                    }
                } catch (e: Exception) {
                    // Failures are ignored
                } finally {
                    // Runs on every path once a connection was opened. It stays null if the URL or
                    // openConnection throws.
                    connection?.disconnect()
                }
            }
            22 -> {
                (target as LazyOwnerSupplier).invoke()
            }
            23 -> {
                (target as com.google.android.material.timepicker.e_2).h()
            }
            24 -> { // Build and show the showcase for the VPN entry
                val activity = target as BaseBrowserActivity
                val fancyShowCaseView: FancyShowCaseView
                val props = FancyProps()
                val presenter = FancyPresenter()
                val llVpn = activity.binding().llVpn
                props.focusTarget = PreferenceStore(llVpn)
                props.passTouchesThrough = true
                props.fitsSystemWindows = true
                props.backgroundColor = activity.getColor(activity.showcaseBgColor.value)
                val onInitViewListener = ShowcaseListener(activity, 2)
                props.customViewRes = R.layout.showcase_view_guide
                props.customViewListener = onInitViewListener
                props.closeOnTouch = true
                val onDismissListener = ShowcaseListener(activity, 3)
                props.dismissListener = onDismissListener
                props.animationDuration = 1000
                fancyShowCaseView = FancyShowCaseView(activity, props, presenter)
                // Stored on the activity before d() is called on it.
                activity.showcaseView = fancyShowCaseView
                fancyShowCaseView.d()
            }
            25 -> {
                (target as CarouselLayoutManager).X0()
            }
            26 -> { // Attach the showcase view unless one is already shown
                val view = target as FancyShowCaseView
                if (!view.c.isFinishing) {
                    val activity = view.c
                    val fancyShowCaseFromWindow: FancyShowCaseView? =
                        ActivityViews.rootView(activity).findViewWithTag("ShowCaseViewTag")
                    val props = view.w
                    view.isClickable = !props.passTouchesThrough
                    // A view tagged "ShowCaseViewTag" is already in the root, so this one is not
                    // attached and none of its setup runs.
                    if (fancyShowCaseFromWindow == null) {
                        view.tag = "ShowCaseViewTag"
                        view.id = R.id.my_view
                        view.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        view.T?.addView(view)
                        view.setOnTouchListener(TouchDispatcher(view, 1))
                        val presenter = view.e
                        // The presenter's current centre is copied to the view before the config
                        // below can overwrite it.
                        if (presenter.hasFocus) {
                            view.z = presenter.centerX
                            view.S = presenter.centerY
                        }

                        val config = presenter.props
                        val radiusInWidth = config.focusRectWidth
                        val top = config.focusCenterY
                        val left = config.focusCenterX
                        // When both a rectangle size and a circle radius are set, the circle block
                        // below runs last and wins. For example, width 100, height 50 and radius
                        // 30 give a CIRCLE of radius 30 at the same centre.
                        if (radiusInWidth > 0) {
                            val radiusInHeight = config.focusRectHeight
                            if (radiusInHeight > 0) {
                                presenter.centerX = left
                                presenter.centerY = top
                                presenter.rectWidth = radiusInWidth
                                presenter.rectHeight = radiusInHeight
                                presenter.shape = ShapeType.ROUNDED_RECTANGLE
                                presenter.hasFocus = true
                            }
                        }
                        val radius = config.focusCircleRadius
                        if (radius > 0) {
                            presenter.centerX = left
                            presenter.radius = radius
                            presenter.centerY = top
                            presenter.shape = ShapeType.CIRCLE
                            presenter.hasFocus = true
                        }

                        val fancyImageView = FancyImageView(activity, null)
                        fancyImageView.c0 = 1.0
                        fancyImageView.d0 = 1.0
                        fancyImageView.g0 = 20
                        fancyImageView.h0 = true
                        // Layer type 2 is View.LAYER_TYPE_HARDWARE. Drawing into an offscreen
                        // layer lets the CLEAR paint below erase to transparency rather than to
                        // black.
                        fancyImageView.setLayerType(2, null)
                        fancyImageView.setWillNotDraw(false)
                        fancyImageView.setBackgroundColor(0)
                        val backgroundPaint = Paint()
                        backgroundPaint.isAntiAlias = true
                        backgroundPaint.color = fancyImageView.V
                        backgroundPaint.alpha = 255
                        fancyImageView.x = backgroundPaint
                        val erasePaint = Paint()
                        erasePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        erasePaint.alpha = 255
                        erasePaint.isAntiAlias = true
                        fancyImageView.y = erasePaint
                        fancyImageView.S = Path()
                        val borderPaint = Paint()
                        borderPaint.isAntiAlias = true
                        borderPaint.color = fancyImageView.W
                        borderPaint.strokeWidth = fancyImageView.a0
                        borderPaint.style = Paint.Style.STROKE
                        fancyImageView.z = borderPaint
                        fancyImageView.T = RectF()
                        fancyImageView.`setPresenter$fancyshowcaseview_release`(presenter)
                        fancyImageView.setBgColor(props.backgroundColor)
                        fancyImageView.setFocusAnimationMaxValue(props.focusAnimationMaxValue)
                        fancyImageView.setFocusAnimationStep(props.focusAnimationStep)
                        fancyImageView.setFocusAnimationEnabled(props.focusAnimationEnabled)
                        fancyImageView.setFocusBorderColor(props.focusBorderColor)
                        fancyImageView.setFocusBorderSize(props.focusBorderSize)
                        fancyImageView.setRoundRectRadius(props.roundRectRadius)
                        FancyImageView.b(fancyImageView)
                        fancyImageView.layoutParams =
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        view.addView(fancyImageView)

                        // Initialize custom view and listener
                        val resourceId = props.customViewRes
                        // A customViewRes of 0 means no layout was chosen, so the default layout
                        // and listener are used.
                        if (resourceId == 0) {
                            view.b(
                                R.layout.layout_custom,
                                CustomViewListener(view, 22)
                            )
                        } else {
                            view.b(
                                resourceId,
                                props.customViewListener
                            )
                        }

                        // Animation handling
                        val animationPresenter = view.v
                        val enterAnimEndTask = EnterAnimationAction(view, 5)
                        val customAnimTask = CustomAnimationAction(view, 6)
                        val animationPresenterAnimation = (animationPresenter.value as FancyPresenter).enterAnimation
                        // A null enter animation starts nothing. A CircularAnimation goes straight
                        // to the end action instead of the custom animation path.
                        if (animationPresenterAnimation != null) {
                            if (animationPresenterAnimation is CircularAnimation) {
                                enterAnimEndTask.invoke()
                            } else {
                                customAnimTask.invoke(animationPresenterAnimation)
                            }
                        }

                        // Remember that this showcase has been shown
                        val fancyShowCasePresenter = view.e
                        val fancyId = props.fancyId
                        // Without a fancyId nothing is persisted. With one, the key is stored as
                        // true only when both preferences and editor are present.
                        if (fancyId != null) {
                            val store = fancyShowCasePresenter.preferences
                            val prefs = store.value as SharedPreferences?
                            if (prefs != null) {
                                val editor = prefs.edit()
                                if (editor != null) {
                                    editor.putBoolean(fancyId, true)
                                    editor.apply()
                                }
                            }
                        }
                    }
                }
            }
            27 -> {
                val controller = target as CameraSessionController
                // Both flags are cleared before the state switch, so the branches below see the
                // operation as finished.
                controller.openConfigRunning = false
                controller.openConfigPending = false
                controller.log("OpenCameraConfigAndClose is done, state: " + CameraStates.describe(controller.state))
                // States are compared by CameraStates.indexOf here, not as raw values.
                when (CameraStates.indexOf(controller.state)) {
                    1, 4 -> {
                        // States 1 and 4 require that no sessions remain open. Otherwise
                        // checkState throws IllegalStateException before finishClose runs.
                        Preconditions.checkState(controller.openSessions.isEmpty())
                        controller.finishClose()
                    }
                    6 -> {
                        // A non-zero errorCode is reported and the camera stays closed. Only a
                        // zero code reopens it.
                        if (controller.errorCode != 0) {
                            controller.log("OpenCameraConfigAndClose in error: " + CameraSessionController.errorToString(controller.errorCode))
                            controller.errorCallback.notifyError()
                        } else {
                            controller.openCamera(false)
                        }
                    }
                    else -> {
                        controller.log("OpenCameraConfigAndClose finished while in state: " + CameraStates.describe(controller.state))
                    }
                }
            }
            28 -> { // CameraDevice close
                val requester = target as CameraDevice
                requester.close()
            }
            else -> { // kind 29 and any other value
                val set = target as CameraFrameHolder
                // A closed holder does nothing. Otherwise the raw state must be 7 or 6, or
                // checkState throws IllegalStateException.
                if (!set.closed) {
                    val frame = set.session
                    val holder = frame as CameraSessionHolder
                    val state = holder.controller.state

                    Preconditions.checkState(
                        state == 7 || state == 6
                    )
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
