// Stand-in for XXPermissions (com.hjq.permissions), not the library itself: written for this
// project over the platform's own permission calls (checkSelfPermission, the
// RequestMultiplePermissions contract and the app details settings page).
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat

class XXPermissions private constructor(private val context: Context) {

    private val permissions = ArrayList<String>()
    private var interceptor: IPermissionInterceptor? = null

    fun permission(vararg permissions: String): XXPermissions = permission(permissions.toList())

    fun permission(permissions: List<String>): XXPermissions {
        permissions.forEach { if (it !in this.permissions) this.permissions.add(it) }
        return this
    }

    fun interceptor(interceptor: IPermissionInterceptor?): XXPermissions {
        this.interceptor = interceptor
        return this
    }

    /**
     * Asks for the collected permissions. Those already held are reported at once; otherwise the
     * system is asked through the interceptor and the outcome goes to [callback]. With none to
     * ask for (e.g. storage from Android 10 on), the request is granted at once.
     */
    fun request(callback: OnPermissionCallback?) {
        val activity = findActivity(context)
            ?: throw IllegalArgumentException("The context is not an Activity: $context")
        val hook = interceptor ?: DefaultPermissionInterceptor
        val all = ArrayList(permissions)
        if (isGranted(activity, all)) {
            hook.grantedPermissionRequest(activity, all, all, true, callback)
            hook.finishPermissionRequest(activity, all, true, callback)
            return
        }
        hook.launchPermissionRequest(activity, all, callback)
    }

    companion object {

        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        @JvmStatic
        fun isGranted(context: Context, vararg permissions: String): Boolean = isGranted(context, permissions.toList())

        @JvmStatic
        fun isGranted(context: Context, permissions: List<String>): Boolean =
            permissions.all { isGranted(context, it) }

        /** Opens the app's settings page; [callback] hears whether the permissions are held on return. */
        @JvmStatic
        fun startPermissionActivity(activity: Activity, permissions: List<String>, callback: OnPermissionPageCallback?) {
            PermissionFragment.launchSettings(activity, ArrayList(permissions), callback)
        }

        internal fun isGranted(context: Context, permission: String): Boolean {
            return when (permission) {
                Manifest.permission.MANAGE_EXTERNAL_STORAGE ->
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                        Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                Manifest.permission.REQUEST_INSTALL_PACKAGES ->
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
                else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
        }

        internal fun findActivity(context: Context?): Activity? {
            var current = context
            while (current != null) {
                if (current is Activity) return current
                current = (current as? ContextWrapper)?.baseContext ?: return null
            }
            return null
        }
    }
}
