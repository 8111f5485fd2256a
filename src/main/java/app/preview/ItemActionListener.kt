/*
 * Bundles several unrelated callbacks into one class with three untyped slots that each entry
 * point casts differently; mode picks the variant for item clicks and for completer attachment.
 * Item clicks cover suggestion picks, proxy choice and scanned-text menus. The other entry points
 * clear a preview stream observer, build a long-press tab menu, collect matching DOM elements,
 * push camera transform data into a preview view, start renderer setup or capture waits, recycle a
 * scan buffer on error and handle cancellation. Each method reads only the slots it needs, so an
 * instance works only for the entry points matching how it was built.
 */
package app.preview

import android.view.View
import androidx.core.os.CancellationSignal
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.analysis.FrameAnalyzer
import app.background.ActionTask
import app.binding.BrowserTabAdapter
import app.binding.MenuItemAdapter
import app.browser.home.BackgroundDismissListener
import app.browser.home.TabMenuCallback
import app.callback.ErrorCallback
import app.camera.PreviewRequest
import app.camera.RenderSpec
import app.camera.TransformInfo
import app.camera.TransformListener
import app.camera.core.CameraHandle
import app.camera.core.CaptureControl
import app.concurrent.CompleterCallback
import app.concurrent.FutureCallbacks
import app.concurrent.PendingFuture
import app.dialog.DialogBuilder
import app.dom.collections.ElementList
import app.dom.nodes.DomElement
import app.dom.nodes.DomNode
import app.dom.select.DomVisitor
import app.dom.select.ElementMatcher
import app.tasks.SerialExecutor
import app.fallback.FallbackAction
import app.futures.Completer
import app.futures.CompleterResolver
import app.futures.ResultFuture
import app.listeners.DispatchingCallback
import app.misc.VpnStatusStore
import app.ops.CancellableOperation
import app.previewview.CaptureResultWaiter
import app.previewview.PreviewStreamHandler
import app.previewview.PreviewStreamState
import app.previewview.RotationAwareImplementation
import app.render.RendererInitTask
import app.render.SurfaceRenderer
import app.render.effects.EffectsRenderer
import app.scanner.ScanViewModel
import app.search.suggest.SuggestionItem
import app.search.suggest.SuggestionPanel
import app.search.suggestion.SuggestionListViewHolder
import app.settings.ProxySettingsFragment
import app.store.ValueHolder
import app.stream.AttachGuard
import app.task.CompletionRunnable
import app.util.CameraExecutors
import app.util.CameraLogger
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.page.scan.CameraScannerActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.widget.CommonItemPopup
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Future
import razerdp.basepopup.BasePopupWindow

// The mode value selects which behaviour of the shared callbacks this instance carries
class ItemActionListener(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val mode: Int
) :
    ErrorCallback,
    ItemClickCallback,
    DomVisitor,
    CompleterResolver,
    TransformListener,
    CancellationSignal.OnCancelListener,
    ItemLongClickCallback {

    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        when (mode) {
            1 -> {
                // Mode 1: an out-of-range position is ignored. The panel's selection callback may
                // be absent, but the ActionTask still runs once an item is found.
                val item = (first as SuggestionListViewHolder).adapter.items.getOrNull(position) as SuggestionItem?
                if (item != null) {
                    (second as SuggestionPanel).onSuggestionSelected?.invoke(item)
                    (third as ActionTask).invoke()
                }
                return
            }
            9 -> {
                val item = (first as MenuItemAdapter).items.getOrNull(position) as String?
                val dialog = second as DialogBuilder
                if (item != null) {
                    val store = VpnStatusStore.instance
                    // Mode 9: choosing a different index updates the store and also writes the
                    // index through the delegate for entry 5 of VpnStatusStore.properties. It then
                    // dismisses the dialog and rebuilds the fragment's list. Choosing the current
                    // index, or a position with no item, only dismisses the dialog.
                    if (position != store.selectedProxyIndex()) {
                        store.updateProxyIndex(position)
                        val property = VpnStatusStore.properties[5]
                        VpnStatusStore.proxyIndexDelegate.setValue(store, property, position)
                        dialog.dismiss()
                        val fragment = third as ProxySettingsFragment
                        fragment.getAdapter().updateItems(fragment.buildItems())
                        return
                    }
                }
                dialog.dismiss()
                return
            }
            else -> {
                // Default mode: a missing or empty string is ignored and the dialog stays open;
                // otherwise the text goes to the scanner activity before the dialog closes.
                val item = (first as MenuItemAdapter).items.getOrNull(position) as String?
                if (item != null && item.isNotEmpty()) {
                    (second as CameraScannerActivity).handleScannedText(item)
                    (third as DialogBuilder).dismiss()
                }
                return
            }
        }
    }

    fun clearActiveStreamObserver() {
        val activeObserver = (first as PreviewStreamHandler).previewView.activeStreamObserver
        var observer: AttachGuard
        // compareAndSet clears the active observer only while it is still this observer. If
        // another observer has taken its place, the loop exits and leaves that observer untouched.
        do {
            observer = second as AttachGuard
            if (activeObserver.compareAndSet(observer, null)) {
                observer.updateStreamState(PreviewStreamState.IDLE)
                break
            }
        } while (activeObserver.get() === observer)
        // This cleanup runs whether or not the swap happened. The pending future is cancelled
        // without interrupting a running task and then dropped, and the observer is unsubscribed
        // from camera state.
        val pending: Future<*>? = observer.pendingFuture as PendingFuture?
        if (pending != null) {
            pending.cancel(false)
            observer.pendingFuture = null
        }
        (third as CameraHandle).stateObservable().removeObserver(observer)
    }

    override fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean {
        val activity = first as BrowserActivity
        // position indexes the global registered tab list directly, so it must be in range for
        // that list.
        val item = AndroidApplication.registeredItems[position] as BrowserTabItem
        val tabs = AndroidApplication.registeredItems
        val list = ArrayList<String>()
        val pageUrl = item.pageUrl
        // The extra entries depend on the tab's place: none for a lone tab, two for the first or
        // last tab, three for a middle one. In every case addMenuItems then adds the page-URL
        // entries.
        if (tabs.size == 1) {
            activity.addMenuItems(pageUrl, list)
        } else if (position == 0) {
            list.add(activity.getString(2131886229))
            list.add(activity.getString(2131886230))
            activity.addMenuItems(pageUrl, list)
        } else if (position == tabs.size - 1) {
            list.add(activity.getString(2131886233))
            list.add(activity.getString(2131886230))
            activity.addMenuItems(pageUrl, list)
        } else {
            list.add(activity.getString(2131886229))
            list.add(activity.getString(2131886233))
            list.add(activity.getString(2131886230))
            activity.addMenuItems(pageUrl, list)
        }
        val tabAdapter = third as BrowserTabAdapter
        val dialog = second as DialogBuilder
        val menuCallback = TabMenuCallback(activity, position, dialog, tabAdapter, pageUrl, item)
        val window: BasePopupWindow = CommonItemPopup<BrowserTabItem>(activity, list, item, menuCallback)
        window.setOnDismissListener(BackgroundDismissListener(activity, position, view))
        window.setOnPopupWindowShowListener(DispatchingCallback(8, activity, view))
        val xOff = activity.touchX
        val yBase = activity.touchY
        val size = list.size
        // Center the menu vertically around the touch point
        val menuY = yBase - view.height * size / 2.0f - activity.resources.getDimension(2131165667)
        // With touchY 1000, view height 100, three entries and a dimension of 20, menuY is 1000 -
        // 150 - 20 = 830.
        window.showPopupWindow(xOff.toInt(), menuY.toInt())
        // The width is set after showing, to screen width divided by 2.2 and truncated, so 1080
        // gives 490.
        window.setWidth((DimensionUtils.getScreenWidth(window.context) / 2.2).toInt())
        return false
    }

    override fun visit(node: DomNode, depth: Int) {
        // Only element nodes are tested. The matcher receives the element from the second slot and
        // the visited node, and matches are appended in visit order.
        if (node is DomElement) {
            if ((first as ElementMatcher).matches(second as DomElement?, node)) {
                (third as ElementList).add(node)
            }
        }
    }

    override fun onTransformUpdate(info: TransformInfo) {
        val handler = first as PreviewStreamHandler
        Objects.toString(info)
        CameraLogger.isDebugEnabled("PreviewView")
        val frontCamera = (second as CameraHandle).cameraInfo().lensFacing() == 0
        val previewView = handler.previewView
        val transform = previewView.transform
        val resolution = (third as PreviewRequest).resolution
        Objects.toString(info)
        Objects.toString(resolution)
        CameraLogger.isDebugEnabled("PreviewTransform")
        // Every transform field is written from info and from the request's resolution before
        // redrawPreview, so the redraw uses one consistent set of values.
        transform.cropRect = info.cropRect
        transform.rotation = info.rotation
        val targetRotation = info.targetRotation
        transform.targetRotation = targetRotation
        transform.resolution = resolution
        transform.frontCamera = frontCamera
        transform.hasTransform = info.hasTransform
        transform.sensorMatrix = info.sensorMatrix
        // useDisplayRotation is false only when a target rotation is set and the implementation is not
        // rotation-aware.
        if (targetRotation != -1) {
            val implementation = previewView.implementation
            if (implementation == null || implementation !is RotationAwareImplementation) {
                previewView.useDisplayRotation = false
            } else {
                previewView.useDisplayRotation = true
            }
        } else {
            previewView.useDisplayRotation = true
        }
        previewView.redrawPreview()
    }

    override fun attachCompleter(completer: Completer): Any? {
        when (mode) {
            // Modes 3 and 4 differ only in the renderer type and the first RendererInitTask
            // argument. Both hand runSafely the task plus a FallbackAction and return the same
            // label.
            3 -> {
                val renderer = first as SurfaceRenderer
                renderer.runSafely(
                    RendererInitTask(0, renderer, second as RenderSpec?, third as Map<*, *>?, completer),
                    FallbackAction(1)
                )
                return "Init GlRenderer"
            }
            4 -> {
                val renderer = first as EffectsRenderer
                renderer.runSafely(
                    RendererInitTask(1, renderer, second as RenderSpec?, third as Map<*, *>?, completer),
                    FallbackAction(1)
                )
                return "Init GlRenderer"
            }
            5 -> {
                val control = second as CaptureControl
                // Mode 5: the waiter goes into the third slot's list before it is registered on
                // the capture control, so the list already holds it when the first callback can
                // arrive.
                val waiter = CaptureResultWaiter(completer, control)
                (third as ArrayList<Any?>).add(waiter)
                control.addSessionCaptureCallback(CameraExecutors.directExecutor(), waiter)
                return "waitForCaptureResult"
            }
            else -> {
                // Other modes: if the completer has a future, a listener on it runs
                // CompletionRunnable on the serial executor. Separately, CompleterCallback
                // resolves the completer from the result future's outcome on that same executor.
                val future = first as ResultFuture
                val completionRunnable = CompletionRunnable(future, 13)
                val executor = second as SerialExecutor
                val completerFuture = completer.future
                if (completerFuture != null) {
                    completerFuture.addListener(completionRunnable, executor)
                }
                FutureCallbacks.addCallback(future, CompleterCallback(completer, 1), executor)
                // A null surface list prints as "null" inside the label.
                return "surfaceList[${third as List<*>?}]"
            }
        }
    }

    /**
     * Same recovery as an empty scan result: the frame buffer goes back to the analyzer's pool and
     * a null result is posted.
     */
    override fun onError(exception: Exception) {
        ((first as FrameAnalyzer).bufferPool as ConcurrentLinkedQueue<ByteArray?>).add(second as ByteArray?)
        ((third as ValueHolder).value as ScanViewModel).scanResult.postValue(null)
    }

    override fun onCancel() {
        // A supplied runnable replaces the default path. Only when none was given is the operation
        // cancelled and then the third slot's runnable run, in that order.
        val pendingRunnable = first as Runnable?
        if (pendingRunnable == null) {
            (second as CancellableOperation).cancel()
            (third as Runnable).run()
        } else {
            pendingRunnable.run()
        }
    }
}
