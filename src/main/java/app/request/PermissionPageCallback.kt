/*
 * Turns the settings page's granted or denied answer into OnPermissionCallback calls. callback,
 * permissions and activity are set after construction and are read only when the page reports
 * back.
 */
package app.request

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.XXPermissions

/**
 * Hears the return from the app's settings page, opened to grant [permissions] by hand, and tells
 * [callback] the outcome as a permission request would: all granted, or the ones still refused
 * (which the system no longer asks for). [title] names the permission for the caller.
 */
class PermissionPageCallback(val kind: Int) : OnPermissionPageCallback {
    var callback: OnPermissionCallback? = null
    var permissions: List<String>? = null
    var activity: Activity? = null
    var title: String? = null

    override fun onGranted() {
        // Reports every requested permission as granted, in a fresh list, so a null permission
        // list yields an empty one.
        callback?.onGranted(ArrayList(permissions.orEmpty()), true)
    }

    override fun onDenied() {
        val host = activity
        // Without an activity nothing can be checked, so every permission counts as denied; with
        // camera granted and location refused, only location is reported.
        val denied = permissions.orEmpty().filter { host == null || !XXPermissions.isGranted(host, it) }
        callback?.onDenied(ArrayList(denied), true)
    }
}
