// Stand-in for XXPermissions (com.hjq.permissions), not the library itself: written for this
// project. The callback types of the permission request.
package com.hjq.permissions

import android.app.Activity

/** Result of a permission request. */
interface OnPermissionCallback {
    /** Some or all of the asked permissions were granted; [allGranted] tells which. */
    fun onGranted(permissions: MutableList<String>, allGranted: Boolean)

    /** Some permissions were refused; [doNotAskAgain] is true when the system no longer asks. */
    fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {}
}

/** Result of a trip to the app's settings page opened by [XXPermissions.startPermissionActivity]. */
interface OnPermissionPageCallback {
    fun onGranted()

    fun onDenied() {}
}

/** Receives the raw result of a system permission request. */
interface OnRequestPermissionsResultCallback {
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}

/**
 * Hooks around a request. The defaults ask the system and hand the outcome to the callback;
 * an app can override any step (for example to explain a refusal first).
 */
interface IPermissionInterceptor {

    fun launchPermissionRequest(activity: Activity, allPermissions: List<String>, callback: OnPermissionCallback?) {
        PermissionFragment.launch(activity, ArrayList(allPermissions), this, callback)
    }

    fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: List<String>,
        allGranted: Boolean,
        callback: OnPermissionCallback?,
    ) {
        callback?.onGranted(ArrayList(grantedPermissions), allGranted)
    }

    fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?,
    ) {
        callback?.onDenied(ArrayList(deniedPermissions), doNotAskAgain)
    }

    fun finishPermissionRequest(activity: Activity, allPermissions: List<String>, skipRequest: Boolean, callback: OnPermissionCallback?) {}
}

/** The interceptor used when the caller sets none. */
internal object DefaultPermissionInterceptor : IPermissionInterceptor

/** Helpers for the outcome of a system permission request. */
object PermissionHandler {
    /**
     * Runs [next] once a system request has answered, after the system dialog has closed (it is
     * posted to the main thread). The granted and refused lists are logged for debugging.
     */
    @JvmStatic
    fun runAfterResult(next: Runnable, permissions: Array<String>, grantResults: IntArray) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == 0 }
        android.util.Log.d("XXPermissions", "granted $granted of ${permissions.toList()}")
        android.os.Handler(android.os.Looper.getMainLooper()).post(next)
    }
}
