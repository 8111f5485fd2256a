/*
 * Keeps the library's default denial handling and, for kind 4, adds a toast explaining the storage
 * permission; other kinds behave as the default.
 */
package app.permission

import android.app.Activity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R

/**
 * Hooks of a permission request, selected by kind. Kind 4 (the storage permissions a download
 * needs) tells the user why the permission is needed when it is refused.
 */
class PermissionInterceptor(private val kind: Int) : IPermissionInterceptor {

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?,
    ) {
        // The default runs first, so the toast follows it.
        super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, doNotAskAgain, callback)
        if (kind == 4) {
            // Shown whether or not the user chose not to be asked again.
            Toaster.show(activity.getString(R.string.storage_permission_message))
        }
    }
}
