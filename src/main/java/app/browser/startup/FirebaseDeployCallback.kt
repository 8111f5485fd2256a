/*
 * Drives the deploy screen's startup steps from one callback class selected by kind. Kind 1 starts
 * SplashDelayTask only when the config request did not fail, and chains a kind 2 callback as its
 * finally block. That callback then shows the splash ad or opens the browser.
 */
package app.browser.startup

import app.update.CatchHandler
import com.drake.net.utils.scopeNetLife
import com.telrilix.securebrowser.model.PortBean
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import com.telrilix.securebrowser.widget.SplashADView
import java.util.Objects

// kind 0: port lookup result; kinds 1 and 2: finally blocks of network scopes
class FirebaseDeployCallback(
    private val activity: FirebaseDeployActivity,
    private val kind: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val bean = first as PortBean?
                val flag = second as Boolean
                Objects.toString(bean)
                // A true flag forces the port state to false; otherwise the state reflects whether
                // a PortBean arrived.
                if (flag) {
                    activity.updatePortState(false)
                } else {
                    activity.updatePortState(bean != null)
                }
            }
            1 -> {
                if (!activity.configRequestFailed) {
                    val startTime = System.currentTimeMillis()
                    val scope = activity.scopeNetLife { SplashDelayTask(activity, startTime).run() }
                    scope.catch { CatchHandler(5).invoke(this, it) }
                    scope.finally(FirebaseDeployCallback(activity, 2))
                }
            }
            else -> {
                // A non-empty logo path shows SplashADView; a null or empty path goes straight to
                // the browser.
                if (!activity.logoPath.isNullOrEmpty()) {
                    SplashADView(activity, activity.logoPath!!, activity)
                } else {
                    activity.goToBrowser()
                }
            }
        }
    }
}
