/*
 * Works as a callable task with two behaviours, chosen by the constructor. Each constructor stores
 * its arguments in six untyped fields and sets state. In state 0, invoke opens the XXPermissions
 * permission screen for the permissions in list, and a PermissionPageCallback carries the
 * callback, items, activity and title to handle the result. In state 1, it shows a toast from the
 * AbstractBrowserHome, marks the proxy active and no longer connecting in AppPrefs, and stops the
 * ripple animation. It then emits "proxy_item" on ProxyEvents.events. invoke casts each field to
 * the type its branch expects, so a field holding the wrong type throws ClassCastException.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaDialogItem
import app.misc.AppPrefs
import app.misc.ProxyEvents
import app.permission.PermissionInterceptor
import app.request.PermissionPageCallback
import com.dinuscxj.progressbar.CircleProgressBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.widget.RippleBackground

class PermissionProxyTask : () -> Any? {
    /**
     * Set to 0 by the permission constructor and 1 by the proxy constructor; any value other than
     * 0 takes the proxy branch.
     */
    val state: Int
    /**
     * Holds the PermissionInterceptor in state 0 and the AbstractBrowserHome in state 1.
     */
    val target: Any?
    val activity: Any?
    val list: Any?
    val items: Any?
    val callback: Any?
    val title: Any?

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // State 0 returns null, while the proxy branch returns Unit.
        when (state) {
            0 -> {
                val permissionName = title as String?
                val permissionCallback = callback as OnPermissionCallback?
                val permissions = items as List<String>?
                val hostActivity = activity as Activity
                // Callback that receives the result of the permission screen
                val request = PermissionPageCallback(0)
                request.callback = permissionCallback
                request.permissions = permissions
                request.activity = hostActivity
                request.title = permissionName
                // list supplies the permissions to request, while items is only handed to the
                // callback.
                XXPermissions.startPermissionActivity(hostActivity, list as List<String>, request)
                return null
            }
            else -> {
                Toaster.show(
                    (target as AbstractBrowserHome).getString(com.telrilix.securebrowser.R.string.proxy_nully_uid)
                )

                // Marks the proxy active and, next, no longer connecting, each through its own
                // delegate and property entry.
                AppPrefs.proxyActiveDelegate.setValue(
                    AppPrefs.VpnStatusStore,
                    AppPrefs.properties[13],
                    true,
                )
                AppPrefs.proxyConnectingDelegate.setValue(
                    AppPrefs.VpnStatusStore,
                    AppPrefs.properties[3],
                    false,
                )
                val header = list as TextView
                val page = items as View
                val ripple = callback as RippleBackground
                val progressBar = title as CircleProgressBar
                (activity as AreaDialogItem).stopRipple(page, header, progressBar, ripple)
                // The result of tryEmit is ignored, so a value the flow does not accept is dropped
                // without error.
                ProxyEvents.events.tryEmit("proxy_item")
                return Unit
            }
        }
    }

    /**
     * For state 1: list holds the header, items the page, callback the ripple, title the progress
     * bar, and activity the AreaDialogItem.
     */
    constructor(
        ripsePurse: View?,
        in_progress_header: TextView?,
        icon: CircleProgressBar?,
        rippleBackground: RippleBackground?,
        proxyManager: AreaDialogItem?,
        myPage: AbstractBrowserHome?
    ) {
        state = 1
        this.target = myPage
        activity = proxyManager
        list = in_progress_header
        items = ripsePurse
        callback = rippleBackground
        title = icon
    }

    /**
     * For state 0: list holds the permissions to request (titles), callback the
     * OnPermissionCallback, and title the screen title passed to PermissionPageCallback.
     */
    constructor(
        permissionInterceptor: PermissionInterceptor?,
        activity: Activity?,
        titles: List<*>?,
        successCalls: OnPermissionCallback?,
        items: List<*>?,
        title: String?
    ) {
        state = 0
        target = permissionInterceptor
        this.activity = activity
        list = titles
        callback = successCalls
        this.items = items
        this.title = title
    }
}
