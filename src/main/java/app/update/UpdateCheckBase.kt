/*
 * Fetches the latest version info off the main thread, drops replies that are incomplete or not
 * above version 104, and otherwise shows the update dialog, whose download handler and action are
 * bound to this activity. requestUpdateCheck picks the coroutine scope, and the isManual flag only
 * decides whether a no-update result is announced by toast.
 */
package app.update

import androidx.fragment.app.DialogFragment
import app.action.ActivityAction
import app.deferred.DeferredWrapper
import app.dialog.UpdateVersionDialog
import app.misc.AppPrefs
import com.drake.net.scope.DialogCoroutineScope
import com.drake.net.utils.scopeNetLife
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.UpdateVersionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import util.showToast
import java.io.File

/**
 * 版本检测相关初始化
 */
abstract class UpdateCheckBase : BaseSplashActivity() {

    /**
     * Stays null until ApkDownloadCallback.onDownloaded stores the downloaded file.
     */
    var apkFile: File? = null

    suspend fun checkUpdate(isManual: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        val bean: UpdateVersionBean? = DeferredWrapper(async(Dispatchers.IO + SupervisorJob()) {
            fetchUpdateVersion(currentTimeMillis)
        }).await()
        // A null result shows nothing, even for a manual check.
        if (bean != null) {
            if (bean.remark.isEmpty() || bean.versionName.isEmpty() || bean.versionPath.isEmpty() || bean.divData == null) {
                if (isManual) {
                    showToast(getString(R.string.update_latest_version))
                }
                return
            }
            // 不高于 104 的版本不提示更新
            if (bean.version <= 104) {
                if (isManual) {
                    showToast(getString(R.string.update_latest_version))
                }
                return
            }
            val dialog: DialogFragment = UpdateVersionDialog(
                bean,
                DownloadActionHandler(this, 0),
                ActivityAction(this, 6)
            )
            dialog.show(supportFragmentManager, "updateVersionDialog")
            // This is set after show, from the forced-update preference, so a forced update cannot
            // be dismissed by back or by an outside touch.
            dialog.isCancelable = !AppPrefs.instance.isUpdateForced()
        }
    }

    fun requestUpdateCheck(isManual: Boolean) {
        if (isManual) {
            DialogCoroutineScope(this, null, null, Dispatchers.Main).launch {
                checkUpdate(true)
            }
        } else {
            scopeNetLife {
                checkUpdate(false)
            }
        }
    }
}
