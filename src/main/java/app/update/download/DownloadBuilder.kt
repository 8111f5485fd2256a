/*
 * Subclass that exposes the request builder's url, name and title resource under the names an APK
 * link uses, through property delegation.
 */
package app.update.download

import android.app.Activity
import download.DownloadRequestBuilder

/** The download request under the names an APK link uses: apkUrl, apkName and smallIcon. */
class DownloadBuilder(activity: Activity) : DownloadRequestBuilder(activity) {
    /**
     * Delegated to the property reference, so reading or writing apkUrl reads or writes url.
     */
    var apkUrl: String by ::url
    var apkName: String by ::name
    var smallIcon: Int by ::titleRes
}
