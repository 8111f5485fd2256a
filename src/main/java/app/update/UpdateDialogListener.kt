package app.update

import app.bitmap.DeployUtil
import app.callback.MultiCallbackAdapter
import app.update.download.DownloadBuilder
import app.update.factory.DownloadFactory
import com.hjq.permissions.XXPermissions
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.ProgressButton

/**
 * The update dialog's download button: (apkUrl, apkName, progressButton). kind 0 asks for the
 * storage permissions and, once granted, downloads the APK with its progress on the button.
 */
class UpdateDialogListener(
    private val host: UpdateCheckBase,
    private val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(first: Any?, second: Any?, third: Any?) {
        val apkUrl = first as String
        val apkName = second as String
        val button = third as ProgressButton
        val action = {
            DownloadFactory.create(DownloadBuilder(host).apply {
                this.apkUrl = apkUrl
                this.apkName = apkName
                smallIcon = R.drawable.aar_ic_download
                listeners.add(DownloadListenerImpl(host, kind, button))
            })!!.start()
        }
        // The download runs only through the permission callback.
        XXPermissions.with(host)
            .permission(DeployUtil.permissionsLazy.value)
            .request(MultiCallbackAdapter(action, 6))
    }
}
