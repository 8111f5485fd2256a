/*
 * Collects a download's url, name, titleRes and callbacks; DownloadManager.enqueue refuses it
 * while url stays empty.
 */
package download

import android.app.Activity
import app.download.DownloadCallback

/** What to download and who to tell: the APK url, the file name, the notification icon. */
open class DownloadRequestBuilder(val activity: Activity) {
    var url: String = ""
    var name: String = ""
    var titleRes: Int = 0
    val listeners = ArrayList<DownloadCallback>()
}
