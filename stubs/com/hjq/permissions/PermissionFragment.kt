// Stand-in for XXPermissions (com.hjq.permissions), not the library itself: written for this
// project. A fragment without a view that asks the system and reports back.
package com.hjq.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class PermissionFragment : Fragment() {

    private var permissions: ArrayList<String> = ArrayList()
    private var interceptor: IPermissionInterceptor = DefaultPermissionInterceptor
    private var callback: OnPermissionCallback? = null
    private var pageCallback: OnPermissionPageCallback? = null
    private var settingsMode = false
    private var launched = false

    private val requestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        onResult(result)
    }

    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val activity = activity
        if (activity != null) {
            if (XXPermissions.isGranted(activity, permissions)) pageCallback?.onGranted() else pageCallback?.onDenied()
        }
        detach()
    }

    override fun onStart() {
        super.onStart()
        if (launched) return
        launched = true
        if (settingsMode) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().packageName))
            settingsLauncher.launch(intent)
        } else {
            requestLauncher.launch(permissions.toTypedArray())
        }
    }

    private fun onResult(result: Map<String, Boolean>) {
        val activity = activity ?: return detach()
        val granted = permissions.filter { XXPermissions.isGranted(activity, it) || result[it] == true }
        val denied = permissions.filterNot { it in granted }
        if (granted.isNotEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback)
        }
        if (denied.isNotEmpty()) {
            // The system shows no rationale once the user has chosen "don't ask again".
            val doNotAskAgain = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            interceptor.deniedPermissionRequest(activity, permissions, denied, doNotAskAgain, callback)
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback)
        detach()
    }

    private fun detach() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {

        fun launch(activity: Activity, permissions: ArrayList<String>, interceptor: IPermissionInterceptor, callback: OnPermissionCallback?) {
            if (activity !is FragmentActivity) {
                // Without a fragment host the current state is all that can be reported.
                val granted = permissions.filter { XXPermissions.isGranted(activity, it) }
                val denied = permissions.filterNot { it in granted }
                if (granted.isNotEmpty()) interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback)
                if (denied.isNotEmpty()) interceptor.deniedPermissionRequest(activity, permissions, denied, false, callback)
                interceptor.finishPermissionRequest(activity, permissions, true, callback)
                return
            }
            val fragment = PermissionFragment()
            fragment.permissions = permissions
            fragment.interceptor = interceptor
            fragment.callback = callback
            activity.supportFragmentManager.beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss()
        }

        fun launchSettings(activity: Activity, permissions: ArrayList<String>, callback: OnPermissionPageCallback?) {
            if (activity !is FragmentActivity) {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
                return
            }
            val fragment = PermissionFragment()
            fragment.permissions = permissions
            fragment.pageCallback = callback
            fragment.settingsMode = true
            activity.supportFragmentManager.beginTransaction().add(fragment, "XXPermissionsPage").commitAllowingStateLoss()
        }
    }
}
