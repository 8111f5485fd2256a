/*
 * Dispatches a three-argument callback by kind. Kind 0 reads the arguments as two strings and a
 * ProgressButton, wraps them in an ApkDownloadAction, and runs it after requesting the deploy
 * permissions. Any other kind reads them as a Uri, a DownloadFile and an optional FileMeta. It
 * then starts a DownloadStartTask on the IO launcher, or shows an error toast.
 */
package app.update

import android.net.Uri
import app.callback.MultiCallbackAdapter
import app.bitmap.DeployUtil
import app.util.launchIO
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.download.DownloadFile
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.widget.ProgressButton

class DownloadActionHandler(private val owner: UpdateCheckBase,private val kind:Int )  :Function3<Any?,Any?,Any?,Any>{
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        when (kind) {
            0 -> {
                val updateCheckBase = owner
                val action = ApkDownloadAction(
                    updateCheckBase,
                    first as String,
                    second as String,
                    third as ProgressButton
                )
                XXPermissions.with(updateCheckBase)
                    .permission(DeployUtil.permissionsLazy.value)
                    .request(MultiCallbackAdapter(action, 6))
                return Unit
            }

            else ->{
                // These casts, and the cast of owner to BrowserActivity, throw ClassCastException
                // if the caller passes other types.
                val uri = first as Uri
                val downloadFile = second as DownloadFile
                val fileMeta = third as FileMeta?
                val downloadFileInfo =
                    if (fileMeta != null) DownloadFileInfo(uri, downloadFile, fileMeta) else null
                val browserActivity = owner as BrowserActivity
                if (downloadFileInfo != null) {
                    downloadFileInfo.url
                    browserActivity.launchIO(DownloadStartTask(true, browserActivity, downloadFileInfo))
                } else {
                    Toaster.show(browserActivity.getString(R.string.error_downloading_file))
                }
                return Unit
            }
        }
    }

}
