/*
 * Checks the WRITE_EXTERNAL_STORAGE grant against the application context, so it needs no
 * activity.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.util.AppProvider

object PermissionState {
    /** True once the app may write to shared storage. */
    @JvmStatic
    fun isSatisfied(): Boolean = ContextCompat.checkSelfPermission(
        AppProvider.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ) == PackageManager.PERMISSION_GRANTED
}
