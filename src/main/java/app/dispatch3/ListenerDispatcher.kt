/*
 * Implements a set of unrelated single-method listener and callback interfaces in one class, so
 * one object can be registered wherever any of them is needed. Each instance is built with a fixed
 * target and integer kind. An override casts target to the type its branch expects and does the
 * work on it, so a target that does not match the kind fails with ClassCastException only when the
 * callback fires. Only item click, result, apply and completer attachment switch on kind; the
 * other overrides depend on target's type alone.
 */
package app.dispatch3

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.camera.CameraProvider
import app.camera.CameraProviderFunction
import app.camera2.RequestCompleteHandler
import app.camera2.SessionController
import app.cameraview.PreviewStreamState
import app.viewfinder.TextureViewPreview
import app.config.FirstLaunchBridge
import app.config.AreaListFragment
import app.dropdown.DropdownIconDelegate
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.host.HostActivity
import app.misc.AppSettingsStore
import app.misc.VpnStatusStore
import app.popup.ConfirmListener
import app.preview.StreamStateObserver
import app.result.ResultData
import app.result.ResultListener
import app.scan.EventCallback
import app.settings.DeferredProvider
import app.settings.SubscriptionsFragment
import app.ui.ToastUtils
import app.update.ActionCallback
import app.update.BaseDownloadActivity
import app.util.FragmentUtils
import app.util.PopupUtils
import app.util.UrlUtils
import app.util.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnRequestPermissionsResultCallback
import com.hjq.permissions.PermissionHandler
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.download.MhtmlFile
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.HomePersonalActivity
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import com.telrilix.securebrowser.widget.CategorySelectPopup
import com.telrilix.securebrowser.widget.CommonItemPopup
import java.util.Objects
import okhttp3.Call
import okhttp3.EventListener
import org.adblockplus.libadblockplus.Subscription

/**
 * Shared listener whose behaviour is chosen by [kind]; [target] is the object
 * each branch works on.
 */
class ListenerDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : FutureResolver,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    Function<Any?, Any?>,
    ItemClickCallback,
    ResultListener,
    InputConnectionCompat.OnCommitContentListener,
    OnRequestPermissionsResultCallback,
    OnPermissionCallback,
    AccessibilityViewCommand,
    ItemLongClickCallback,
    EventCallback,
    ConfirmListener,
    EventListener.Factory {

    /** Kind 18: a click hands the clicked view and the item at its position to [onItem]. */
    constructor(onItem: Function2<*, *, Unit>) : this(onItem, 18)

    /**
     * Every branch reads the row with getOrNull, so a position past the end of the list gives null
     * and the click does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        // Kind 6 expects a CategorySelectPopup target, 16 a LinkageRecyclerViewActivity, and any
        // other value an AreaListFragment.
        when (kind) {
            // This kind is set up by the secondary constructor: target is a two-argument function
            // called with the clicked view first and then the item.
            18 -> {
                val item = adapter.items.getOrNull(position) ?: return
                @Suppress("UNCHECKED_CAST")
                (target as (Any?, Any?) -> Unit).invoke(view, item)
            }
            6 -> {
                // The popup is dismissed and destroyed once a category is found, even when no
                // holder is attached to receive it.
                val item = adapter.items.getOrNull(position) as BookMarkCategoryEntity?
                if (item != null) {
                    val target = target as CategorySelectPopup
                    val holder = target.itemHolder
                    if (holder != null) {
                        // The holder wraps either a plain function (9) or an ActionCallback
                        if (holder.kind == 9) {
                            (holder.target as (BookMarkCategoryEntity) -> Any?).invoke(item)
                        } else {
                            (holder.target as ActionCallback).invoke(item)
                        }
                    }
                    target.dismiss()
                    target.onDestroy()
                }
            }
            16 -> {
                val target = target as LinkageRecyclerViewActivity
                // The position is applied to the activity's own adapter list, not to the adapter
                // argument.
                val item = target.adapterDelegate.value.items.getOrNull(position) as BrowserNavData.Website?
                if (item == null || item.domain.length == 0 || !UrlUtils.isValidUrl(item.domain)) return
                val domain = item.domain
                val openType = item.isOpen
                // When isOpen is 0, the domain and a load flag go into BrowserActivity's static
                // fields, a pending navigation is recorded and this activity closes; any other
                // value opens the domain with an external VIEW intent.
                if (openType == 0) {
                    BrowserActivity.pendingUrl2Static = domain
                    BrowserActivity.pendingUrlLoadStatic = true
                    AppSettingsStore.setPendingNavigation(true)
                    target.finish()
                } else {
                    try {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(domain))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(target, intent, null)
                    } catch (e: Exception) {
                        // Any failure to start the VIEW intent, such as no app handling the URI,
                        // is shown as a toast instead of propagating.
                        val errorMsg = target.getString(2131886213)
                        ToastUtils.showToast(target, errorMsg)
                    }
                }
            }
            else -> {
                val target = target as AreaListFragment
                val item = target.areaAdapter().items.getOrNull(position) as AppConfigBean.Area?
                if (item != null && item.name != VpnStatusStore.selectedAreaName()) {
                    FirstLaunchBridge.onAreaSelected(item)
                }
            }
        }
    }

    /**
     * Long-pressing a subscription row opens a CommonItemPopup of actions and consumes the event;
     * a position with no item returns false, so the press is not consumed.
     */
    override fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean {
        val subscription = adapter.items.getOrNull(position) as Subscription? ?: return false
        val target = target as SubscriptionsFragment
        val status = subscription.synchronizationStatus
        // A status of synchronize_ok or synchronize_connection_error adds a third action at the
        // front of the list; any other status, including null, gets only the two common actions.
        val items = if (status != "synchronize_ok" && status != "synchronize_connection_error") {
            listOf(target.getString(2131886525), target.getString(2131886354))
        } else {
            listOf(target.getString(2131886676), target.getString(2131886525), target.getString(2131886354))
        }
        PopupUtils.show(CommonItemPopup(target, items, false, subscription, target), FragmentUtils.findActivity(target))
        return true
    }

    /**
     * Hands out target as the EventListener for every call, so all calls share one listener
     * object.
     */
    override fun create(call: Call): EventListener {
        return (target as EventListener)
    }

    override fun onConfirm() {
        val target = target as HostActivity
        val params = HostActivity.createFragmentParams("", "")
        // Starts FrameLayoutActivity with the params under fragment_params, then passes 0, 0 so
        // the switch has no transition animation.
        val intent = Intent(target, FrameLayoutActivity::class.java)
        intent.putExtra("fragment_params", params)
        target.startActivity(intent)
        target.overridePendingTransition(0, 0)
    }

    /**
     * Passes the event value through to target unchanged.
     */
    override fun onEvent(value: Any?) {
        (target as ActionCallback).invoke(value)
    }

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // The deferred work runs only when every requested permission was granted; a partial grant
        // does nothing here.
        if (all) {
            (target as DeferredProvider).invoke()
        }
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val target = target as BottomSheetDragHandleView
        // The handle's own click moves the sheet to its next state (collapsed, half-expanded or
        // expanded) and reports whether it could.
        return target.performClick()
    }

    /**
     * Both kinds read the saved path from key_extra and the type from key_extra_int, defaulting to
     * 1. Kind 7 reports the file to the download activity, and any other kind broadcasts it and
     * closes HomePersonalActivity.
     */
    override fun onResult(result: Any?) {
        val ar = result as ResultData
        when (kind) {
            7 -> {
                val data = ar.data
                Objects.toString(data)
                val filePath = data?.getStringExtra("key_extra")
                // fileType is null only when data is null, so the check in effect needs a result
                // intent that carries a path.
                val fileType = data?.getIntExtra("key_extra_int", 1)
                if (filePath != null && fileType != null) {
                    (target as BaseDownloadActivity<*>).onFileSaved(fileType, filePath)
                }
            }
            else -> {
                val data = ar.data
                Objects.toString(data)
                val filePath = data?.getStringExtra("key_extra")
                val fileType = data?.getIntExtra("key_extra_int", 1)
                if (filePath != null && fileType != null) {
                    val file = MhtmlFile(filePath, fileType)
                    // The file goes out on the finish_activity channel first, and then this
                    // activity finishes.
                    LiveEventBus.get("finish_activity", MhtmlFile::class.java).post(file)
                    (target as HomePersonalActivity).finish()
                }
            }
        }
    }

    /**
     * Kind 4 ignores input, moves the observer to STREAMING and returns null. Any other kind maps
     * input through target and casts the result to CameraProvider, failing if it is not one.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            4 -> {
                (target as StreamStateObserver).updateStreamState(PreviewStreamState.STREAMING)
                null
            }
            else -> {
                (target as CameraProviderFunction).invoke(input) as CameraProvider
            }
        }
    }

    // Stores the completer and returns a tag describing the future
    override fun attachCompleter(completer: FutureCompleter): Any? {
        // The returned string is only a label for the future; kinds 0, 1 and 5 and the default
        // kind store the completer on target.
        return when (kind) {
            0 -> {
                val future = target as CompleterFuture
                future.completer = completer
                "SettableFuture hashCode: " + future.hashCode()
            }
            1 -> {
                (target as SurfaceOutputEntry).closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }
            5 -> {
                (target as TextureViewPreview).nextFrameCompleter.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
            17 -> {
                val controller = target as SessionController
                // Kind 17 stores nothing on target; the completer goes to a kind-18 TaskRunnable
                // queued on the controller's executor.
                controller.executor.execute(TaskRunnable(18, controller, completer))
                "updateSessionConfigAsync"
            }
            else -> {
                val handler = target as RequestCompleteHandler
                handler.completer = completer
                "RequestCompleteListener[$handler]"
            }
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Hands target, together with the raw permission results, to
        // PermissionHandler.runAfterResult.
        PermissionHandler.runAfterResult(target as Runnable, permissions, grantResults)
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val delegate = target as DropdownIconDelegate
        val textView: AutoCompleteTextView? = delegate.autoCompleteTextView
        // Acts only on a non-editable text view: the icon gets importance 2 (no) while touch
        // exploration is on, so it is skipped, and 1 (yes) when it is off; editable fields are
        // left alone.
        if (textView != null && !ViewUtils.isEditable(textView)) {
            ViewCompat.setImportantForAccessibility(delegate.iconView, if (enabled) 2 else 1)
        }
    }

    override fun onCommitContent(contentInfoCompat: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // target must be a View; the return value tells the input connection whether the content
        // was taken.
        return ViewUtils.commitContent(target as View, contentInfoCompat, flags, opts)
    }
}
