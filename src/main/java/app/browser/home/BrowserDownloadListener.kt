/*
 * Handles WebView download requests for a tab. Blob URLs are refused with a warning toast.
 * Otherwise, if the needed permissions are already granted, the page load is stopped and the
 * download starts at once. If they are not, the permissions are requested and a LoadPageAction
 * built from the same download arguments goes to the request callback.
 */
package app.browser.home

import android.webkit.DownloadListener
import app.bitmap.DeployUtil
import app.callback.MultiCallbackAdapter
import app.permission.PermissionInterceptor
import com.hjq.permissions.XXPermissions
import com.telrilix.securebrowser.R
import util.showToast

class BrowserDownloadListener(val browser: BrowserTabController) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
    ) {
        val tab = browser
        // blob: URLs never reach startDownload: the load is stopped and the tab is reset through
        // onPageStarted before the warning.
        if (url.startsWith("blob:")) {
            tab.webView.stopLoading()
            tab.onPageStarted()
            tab.browserActivity.showToast(tab.getString(R.string.download_blob_warning))
        } else if (XXPermissions.isGranted(
                tab.browserActivity,
                if (DeployUtil.isExtraPermissionRequired()) DeployUtil.extraPermissions.value + DeployUtil.permissionsLazy.value
                else DeployUtil.permissionsLazy.value,
            )
        ) {
            tab.webView.stopLoading()
            tab.onPageStarted()
            tab.browserActivity.startDownload(url, userAgent, contentDisposition, mimeType, contentLength)
        } else {
            val activity = tab.browserActivity
            // This permission set matches the one checked above. The extra permissions are added
            // only when DeployUtil says they are required, and only then is PermissionInterceptor
            // attached.
            XXPermissions.with(activity)
                .permission(
                    if (DeployUtil.isExtraPermissionRequired()) DeployUtil.extraPermissions.value + DeployUtil.permissionsLazy.value
                    else DeployUtil.permissionsLazy.value
                )
                .also {
                    if (DeployUtil.isExtraPermissionRequired()) {
                        it.interceptor(PermissionInterceptor(4))
                    }
                }
                .request(MultiCallbackAdapter(
                    LoadPageAction(tab, url, userAgent, contentDisposition, mimeType, contentLength),
                    5,
                ))
        }
    }
}
