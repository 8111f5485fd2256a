/*
 * Handles a failed config request on the deploy screen: it flags the failure, then either leaves
 * for the browser or shows a retry status and launches SyncAppConfigTask with the activity's sync
 * list.
 */
package app.browser.startup

import app.bitmap.DeployUtil
import app.update.CatchHandler
import com.drake.net.scope.AndroidScope
import com.drake.net.utils.scopeNetLife
import com.telrilix.securebrowser.page.FirebaseDeployActivity

class DeployErrorHandler(
    private val canRetry: Boolean,
    private val activity: FirebaseDeployActivity
) : Function2<AndroidScope, Throwable, Unit> {
    override fun invoke(scope: AndroidScope, error: Throwable) {
        error.printStackTrace()
        activity.configRequestFailed = true
        // A retry happens only when it is allowed and the device is online; otherwise the browser
        // opens at once.
        if (!canRetry || !DeployUtil.isNetworkAvailable(activity)) {
            activity.goToBrowser()
        } else {
            activity.statusTextView?.text = activity.getString(2131886447)
            activity.applyTypingEffect()
            val mutable = activity.getSyncList()
            activity.scopeNetLife { SyncAppConfigTask(mutable, activity).run() }.catch { CatchHandler(6).invoke(this, it) }
        }
    }
}
