package app.update.download

import android.app.Activity

/** What to download and who to tell: the APK url, the file name, the notification icon. */
class DownloadBuilder(val activity: Activity) {
    var apkUrl: String = ""
    var apkName: String = ""
    var smallIcon: Int = 0
    val listeners = ArrayList<OnDownloadListener>()
}
