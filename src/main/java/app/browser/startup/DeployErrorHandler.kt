package app.browser.startup

import W2.L5_2
import app.bitmap.DeployUtil
import app.update.CatchHandler
import com.telrilix.securebrowser.page.FirebaseDeployActivity

class DeployErrorHandler(
    private val canRetry: Boolean,
    private val activity: FirebaseDeployActivity
) : Function2<X1.d_2, Throwable, Unit> {
    override fun invoke(scope: X1.d_2, error: Throwable) {
        error.printStackTrace()
        // Set first so the kind 1 finally block skips the splash delay.
        activity.configRequestFailed = true
        // With no retry allowed or no network, startup continues rather than waiting.
        if (!canRetry || !DeployUtil.isNetworkAvailable(activity)) {
            activity.navigateNext()
        } else {
            activity.statusText?.text = activity.getString(2131886447)
            activity.showRetrying()
            val mutable = activity.getSyncList()
            // The retry uses CatchHandler(6), not this handler, so a failed retry does not start
            // another.
            L5_2.b(activity) { SyncAppConfigTask(mutable, activity).run() }.c = CatchHandler(6)
        }
    }
}
