/*
 * Adapts one object to many unrelated callback interfaces: window insets, capture results, future
 * completers, activity results, adapter item clicks, OkHttp proxy authentication, popup showing
 * and a no-argument function. Each entry point casts the constructor values target, extra and
 * third to the types it needs, so a pairing that does not match fails with ClassCastException only
 * when the callback fires. Only onCompleterAttached, onItemClick and invoke branch on kind; the
 * other entry points ignore it. The four constructor values are the only state, and they are never
 * reassigned.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.Surface
import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.bitmap.DialogCustomizer
import app.binding.LinkageBinding
import app.blocks.RefreshBlock
import app.browser.home.BookmarkSheetTask
import app.browser.home.BookmarkToggleTask
import app.browser.home.AbstractBrowserHome
import app.browser.home.BrowserTabController
import app.browser.home.FindResultListener
import app.browser.home.ShowHomeNavDialogTask
import app.browser.home.TextEditorBinder
import app.callbacks.FutureCallbackGroup
import app.camera.CameraCore
import app.camera.CameraProvider
import app.camera.CameraSurfaceRequest
import app.camera.CaptureInfo
import app.camera.CaptureResultListener
import app.camera.FocusRequest
import app.camera.InitRunnable
import app.camera2.FocusControl
import app.concurrent.FutureCompleter
import app.callback.CompleterReceiver
import app.control.ZoomController
import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.effects.FrameFormat
import app.gl.GlChecks
import app.tasks.SerialExecutor
import app.futures.FutureHelpers
import app.futures.FutureSequence
import app.keyboard.KeyboardAction
import app.launcher.ActivityLauncher
import app.binding.MenuItemAdapter
import app.menu.MenuPopup
import app.dispatch3.ListenerDispatcher
import app.misc.AppSettings
import app.preview.AsyncTransform
import app.preview.TextureViewSurface
import app.render.CompleterCallback
import app.render.CompleterTask
import app.render.RendererHolder
import app.result.ActivityResultCallback
import app.result.ActivityResultCallbackHolder
import app.settings.ItemListPage
import app.settings.ProcessItemsTask
import app.settings.DialogBindListener
import app.tasks.InitFunction
import app.toast.Toasts
import app.util.ExecutorProvider
import app.util.LauncherProvider
import app.util.LogHelper
import app.util.TaskLauncher
import app.zoom.ZoomValue
import com.telrilix.securebrowser.R
import app.binding.MainBinding
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.model.MenuData
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage
import razerdp.basepopup.BasePopupWindow
import java.util.concurrent.atomic.AtomicReference

// One class serving several callbacks; [kind] selects the behaviour where an entry point has more than one.
class DispatchingCallback(
    val kind: Int,
    val target: Any,
    val extra: Any?,
    val third: Any? = null
) : OnApplyWindowInsetsListener,
    CaptureResultListener,
    CompleterReceiver<Any?>,
    ActivityResultCallback,
    ItemClickCallback,
    Authenticator,
    BasePopupWindow.OnPopupWindowShowListener,
    () -> Unit {

    /**
     * Takes kind last and reorders the arguments into the primary constructor; the resulting
     * object is the same as with the primary order.
     */
    constructor(target: Any, extra: Any?, third: Any?, kind: Int) : this(kind, target, extra, third)

    /**
     * The insets are returned unchanged, so they are never consumed here. When the helper is
     * detached, nothing is dispatched.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val listener = target as KeyboardInsetsHelper
        if (!listener.detached) {
            val result = extra as InsetsSnapshot
            // The helper receives a new InsetsSnapshot built from extra rather than extra itself.
            listener.dispatchInsets(insets, InsetsSnapshot(result))
        }
        return insets
    }

    /**
     * Each branch starts work that later resolves completeData and returns a descriptive string at
     * once. The else branch covers every kind not listed, so an unexpected kind is treated as a
     * surface-recreation request.
     */
    override fun onCompleterAttached(completeData: FutureCompleter<Any?>): Any {
        return when (kind) {
            2 -> {
                val preview = target as TextureViewSurface
                LogHelper.log("TextureViewImpl")
                val request = preview.surfaceRequest
                val mainExecutor = ExecutorProvider.mainThread()
                // On the main executor, CompleterCallback kind 2 receives the surface request's
                // outcome and resolves completeData with it.
                val surfaceCallback = CompleterCallback(completeData, 2)
                val surface = extra as Surface
                request.provideSurface(surface, mainExecutor, surfaceCallback)
                "provideSurface[request=${preview.surfaceRequest} surface=${surface}]"
            }
            5 -> {
                val provider = target as CameraProvider
                val cameraCore = extra as CameraCore
                // Holding provider.lock while chaining makes the read of shutdownFuture and the
                // scheduling of initialization one step for other holders of that lock.
                // Initialization is chained after the shutdown future, so it starts only once that
                // future finishes.
                synchronized(provider.lock) {
                    val sequence = FutureSequence.from(provider.shutdownFuture)
                    val initFunction = InitFunction(cameraCore, 3)
                    val transform = AsyncTransform(initFunction, 1)
                    val mainExecutor = ExecutorProvider.mainThread()
                    val initFuture = FutureHelpers.chain(sequence, transform, mainExecutor)
                    // FutureCallbackGroup kind 23 relays the success or failure of initFuture to
                    // completeData, together with cameraCore.
                    FutureHelpers.listen(
                        initFuture,
                        FutureCallbackGroup(23, completeData, cameraCore),
                        ExecutorProvider.mainThread()
                    )
                }
                "ProcessCameraProvider-initializeCameraX"
            }
            11 -> {
                val control = target as FocusControl
                val options = extra as FocusRequest
                // The focus request runs on the control's own executor; CompleterTask kind 9
                // carries completeData so that task can resolve it.
                control.executor.execute(CompleterTask(control, completeData, options, 9))
                "startFocusAndMetering"
            }
            12 -> {
                // This follows the same pattern as kind 11, but the executor is cast to
                // SerialExecutor, so any other executor type throws here.
                val zoom = target as ZoomController
                val zoomValue = extra as ZoomValue
                (zoom.executor as SerialExecutor).execute(CompleterTask(zoom, completeData, zoomValue, 10))
                "setZoomRatio"
            }
            14 -> {
                val cameraCore = target as CameraCore
                // elapsedRealtime is monotonic and unaffected by wall-clock changes; the start
                // time is taken before the runnable is queued.
                val startTime = SystemClock.elapsedRealtime()
                val owner = extra as ComponentActivity
                val executor = cameraCore.executor
                // The executor is passed to InitRunnable as well as used to run it.
                executor.execute(InitRunnable(cameraCore, owner, executor, 1, completeData, startTime))
                "CameraX initInternal"
            }
            else -> {
                // Nothing is completed here. The completer is stored in the caller's
                // AtomicReference so the caller can complete it later, and the target is used only
                // for its hashCode in the label.
                val originalRequest = target as CameraSurfaceRequest
                @Suppress("UNCHECKED_CAST")
                (extra as AtomicReference<Any?>).set(completeData)
                "SurfaceRequest-surface-recreation(${originalRequest.hashCode()})"
            }
        }
    }

    /**
     * The format is YUV only if both conditions hold. For example, a camera that supports YUV
     * combined with a result lacking a transform gives DEFAULT.
     */
    override fun onCaptureResult(info: CaptureInfo) {
        val rendererHolder = target as RendererHolder
        var selectedOption = FrameFormat.DEFAULT
        if ((extra as CameraSurfaceRequest).cameraInfo.supportsYuv() && info.hasTransform) {
            selectedOption = FrameFormat.YUV
        }

        val renderer = rendererHolder.renderer
        // The renderer must be initialized and this must run on its GL thread before its state is
        // read or changed.
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)

        // Reconfiguring only on a change means repeated results with the same format leave the
        // renderer alone.
        if (renderer.inputFormat != selectedOption) {
            renderer.inputFormat = selectedOption
            renderer.reconfigure(renderer.pendingOutput)
        }
    }

    /**
     * The wrapped callback gets the result first, and only then is the launcher's holder told it
     * was delivered; a null holder is skipped.
     */
    override fun onComplete(responseStream: Any?) {
        val callback = target as ActivityResultCallback
        val launcher = extra as ActivityLauncher
        callback.onComplete(responseStream)
        val holder = launcher.resultHolder as ActivityResultCallbackHolder?
        holder?.onResultDelivered()
    }

    /**
     * Kind 4 handles the browser menu grid, kind 9 the tab switcher list, and any other kind the
     * category list of the linkage page.
     */
    override fun onItemClick(h: AdapterHelper, v: View, pos: Int) {
        val listener = target
        val text = extra
        when (kind) {
            4 -> {
                val menuAdapter = listener as MenuItemAdapter
                // getOrNull ignores an out-of-range position. In that case no action runs and the
                // popup is not dismissed.
                val menuItem = menuAdapter.items.getOrNull(pos) as MenuData?
                if (menuItem != null) {
                    val menuPopup = text as MenuPopup
                    val context = menuPopup.activity
                    when (menuItem.functionName) {
                        "saveWebArchive" -> {
                            // Every tab action here uses index 0 of tabFragmentsStore, the front
                            // tab; the !! throws if the store is null.
                            val webView = (BrowserActivity.tabFragmentsStore!![0] as BrowserTabController).webView
                            val pageUrl = AbstractBrowserHome.currentTab().pageUrl
                            BookmarkDialog.show(DialogCustomizer(context, webView, pageUrl)).autoDismiss = true
                        }

                        "adBlock" -> {
                            // The toast reflects the new state: if ads were allowed before, the
                            // block message is shown. State changes only when the helper is
                            // initialized and has a provider, but the page reloads either way.
                            val wasEnabled = AppSettings.adblockEnabled
                            val enabled = !wasEnabled
                            if (AdblockHelper.get().isInit() &&
                                AdblockHelper.get().provider != null) {
                                val messageId = if (!wasEnabled) R.string.str_block_ad else R.string.str_allow_ad
                                Toasts.show(context, context.getString(messageId))
                                val engine = AdblockHelper.get().provider.engine
                                engine?.setEnabled(enabled)
                                var settings = AdblockHelper.get().storage.load()
                                // If storage has nothing saved, default settings are used, so the
                                // enabled flag is still persisted.
                                if (settings == null) {
                                    settings = AdblockSettingsStorage.getDefaultSettings(context)
                                }
                                settings.setAdblockEnabled(enabled)
                                // The engine, the stored settings and AppSettings are updated
                                // together, keeping all three in step.
                                AdblockHelper.get().storage.save(settings)
                                AppSettings.adblockEnabled = enabled
                            }

                            context.reloadPage()
                        }

                        "text_size" -> {
                            val webSettings = (BrowserActivity.tabFragmentsStore!![0] as BrowserTabController).webView.settings
                            val popup = DialogBuilder.show(DialogBindListener(context, webSettings))
                            // refreshUI runs after the alignment change and again after the
                            // background colour change.
                            popup.align = 1
                            popup.refreshUI()
                            popup.setCancelable(true)
                            popup.backgroundColor = context.resources.getColor(R.color.main_light, null)
                            popup.refreshUI()
                        }

                        "openSC" -> {
                            // These static fields are read by refreshTabState, which is expected
                            // to open a new tab at the current URL prefixed with view-source:.
                            BrowserActivity.newTabPendingStatic = true
                            BrowserActivity.pendingUrl2Static =
                                "view-source:${AbstractBrowserHome.currentTab().pageUrl}"
                            context.refreshTabState()
                        }

                        "proxy_set" -> context.startActivity(
                            Intent(
                                context,
                                ProxysVpnActivity::class.java
                            ))

                        "uaSetting" -> {
                            CoroutineScope(Dispatchers.Main).launch { BookmarkSheetTask(context).run(this) }
                        }

                        "noPicModel" -> {
                            // Toggles the image setting, applies it to the front tab's WebView,
                            // lets the tab update its settings, then reloads so the change takes
                            // effect.
                            val loadImages = !AppSettings.loadImages
                            AppSettings.loadImages = loadImages
                            val tab = BrowserActivity.tabFragmentsStore!![0] as BrowserTabController
                            val webView = tab.webView
                            webView.settings.loadsImagesAutomatically = loadImages
                            tab.updateSettings()
                            webView.reload()
                        }

                        "pageFind" -> {
                            val webView: WebView = (BrowserActivity.tabFragmentsStore!![0] as BrowserTabController).webView
                            (context.binding as MainBinding).findInPageBar.visibility = View.VISIBLE
                            val searchInput = (context.binding as MainBinding).findInPageBar.findInput
                            KeyboardAction(searchInput, 1).run()
                            // The find listener goes on the front WebView, and the bar's editor
                            // binder is given the same WebView, so results and queries refer to
                            // one page.
                            webView.setFindListener(FindResultListener(context))
                            (context.binding as MainBinding).findInPageBar.setFindInPageListener(
                                TextEditorBinder(searchInput).also { it.webView = webView })
                        }

                        "history" -> {
                            // History and bookmarks open the same host activity and differ only in
                            // the fragment type passed under "fragment_params".
                            val historyFragment =
                                FragmentParams.Companion.createWithType("HistoryFragment")
                            val settingsIntent = Intent(
                                context,
                                FrameLayoutActivity::class.java
                            )
                            settingsIntent.putExtra(
                                "fragment_params",
                                historyFragment
                            )
                            context.startActivity(settingsIntent)
                        }

                        "addBookmark" -> {
                            // URL and title are read before the coroutine starts, so the task gets
                            // the tab's values at click time.
                            val currentTab: BrowserTabItem = AbstractBrowserHome.currentTab()
                            val pageUrl = currentTab.pageUrl
                            val pageTitle = currentTab.pageTitle
                            CoroutineScope(Dispatchers.Main).launch {
                                BookmarkToggleTask(context, pageUrl, pageTitle).run() }
                        }

                        "refresh" -> context.reloadPage()

                        "downloadManager" -> {
                            val processData = Intent(
                                context,
                                DownloadListActivity::class.java
                            )
                            // The download list is launched through the activity's result
                            // registry; ListenerDispatcher kind 7 receives its result.
                            val launcher = LauncherProvider.launcherOf(context.activityResultRegistry)
                            val resultCallback = ListenerDispatcher(context, 7)
                            launcher.launch(processData, null, resultCallback)
                        }

                        "addNavigation" -> {
                            val currentTab: BrowserTabItem = AbstractBrowserHome.currentTab()
                            val pageUrl = currentTab.pageUrl
                            val pageTitle = currentTab.pageTitle
                            CoroutineScope(Dispatchers.Main).launch {
                                ShowHomeNavDialogTask(context, pageUrl, pageTitle).invoke() }
                        }

                        "bookmark" -> {
                            val bookmarkFragment =
                                FragmentParams.Companion.createWithType("BookMarkFragment")
                            val settingsIntent = Intent(
                                context,
                                FrameLayoutActivity::class.java
                            )
                            settingsIntent.putExtra(
                                "fragment_params",
                                bookmarkFragment
                            )
                            context.startActivity(settingsIntent)
                        }

                        else -> {
                        }
                    }
                    // Reached for any function name, unknown ones included, so the popup closes
                    // after every click on an existing item.
                    menuPopup.onDismiss.invoke()
                }
            }

            9 -> {
                val instanceViewModel = listener as BrowserActivity
                // Indexing throws if pos is out of range. Clicking the already selected tab just
                // dismisses the dialog.
                val browserItem = AndroidApplication.registeredItems[pos] as BrowserTabItem
                val popup = text as DialogBuilder
                if (!browserItem.isSelected) {
                    // The clicked item moves to the front of the list. For example, pos 2 in [A,
                    // B, C] gives [C, A, B].
                    AndroidApplication.registeredItems.removeAt(pos)
                    AndroidApplication.registeredItems.add(0, browserItem)
                    var index = 0
                    while (index < BrowserActivity.tabFragmentsStore!!.size) {
                        val rowView = BrowserActivity.tabFragmentsStore!![index] as BrowserTabController
                        // A controller whose tabId matches the item's uniqueId is moved to index 0
                        // and shown; the return stops the fallback below from also adding a new
                        // controller.
                        if (rowView.tabId == browserItem.uniqueId) {
                            BrowserActivity.tabFragmentsStore!!.removeAt(index)
                            BrowserActivity.tabFragmentsStore!!.add(0, rowView)
                            instanceViewModel.showCurrentTab()
                            popup.dismiss()
                            return
                        }

                        index++
                    }

                    // If no controller matches, a new one is inserted at the front with the
                    // replace flag set while showCurrentTab runs.
                    BrowserActivity.replaceFragmentStatic = true
                    BrowserActivity.tabFragmentsStore!!.add(0, BrowserTabController())
                    instanceViewModel.showCurrentTab()
                    // Added once: the next showCurrentTab shows it.
                    BrowserActivity.replaceFragmentStatic = false
                    popup.dismiss()
                    return
                }

                popup.dismiss()
            }

            else -> {
                val activity = listener as LinkageRecyclerViewActivity
                // A scroll state of 0 is RecyclerView's idle state, so clicks while the list is
                // moving are ignored.
                if ((activity.binding as LinkageBinding).recyclerView.scrollState == 0) {
                    val mode = activity.categoryAdapter.items.getOrNull(pos) as BrowserNavData.Mode?
                    if (mode != null) {
                        // modeSelected is set before setCheckedIndex so the selection can be told apart
                        // from one driven by scrolling.
                        activity.categoryAdapter.modeSelected = true
                        activity.categoryAdapter.setCheckedIndex(pos)
                        // extra is the list of sections that scrollToMode searches for the chosen
                        // mode.
                        LinkageRecyclerViewActivity.scrollToMode(activity, text as List<*>, mode)
                    }
                }
            }
        }
    }

    /**
     * Kind 1 passes extra to a (String) -> Unit callback. Every other kind processes items on an
     * ItemListPage.
     */
    override fun invoke() {
        if (kind == 1) {
            // The confirmed item text goes to the caller's callback; a missing url gives "".
            (target as (String) -> Unit).invoke(extra as String? ?: "")
            return
        }
        val page = target as ItemListPage
        // The completion handler is attached after launch, on the returned task object.
        // A third list (kind 2: the plain bookmarks after the folders) is processed with extra.
        val items = (extra as List<*>) + ((third as List<*>?) ?: emptyList<Any?>())
        // extra comes first in the list, then third. For example, 2 folders and 3 bookmarks give 5
        // items, with the folders first.
        val task = TaskLauncher.launch(page, ProcessItemsTask(page, items, null))
        val callback = RefreshBlock(page, 3)
        task.onComplete = callback
    }

    /**
     * Kind 8: while a tab's long-press menu shows, the pressed tab row (extra) is highlighted; the
     * popup's dismiss listener restores its background.
     */
    override fun onShowing() {
        (extra as View).setBackgroundResource(R.drawable.bg_tab_item_pressed)
    }

    /**
     * Builds Basic credentials with target as the user name and extra as the password, then
     * repeats the failed request with a Proxy-Authorization header. It never returns null.
     */
    override fun authenticate(route: Route?, response: Response): Request {
        val credentials = Credentials.basic(target as String, extra as String)
        return response.request.newBuilder().header("Proxy-Authorization", credentials).build()
    }

}
