/*
 * Ties the injection of the browser activity to the moment its context is available, guarded by
 * the activity's injected flag.
 */
package compat

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.base.ActivityInjector
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * Runs when the activity's context becomes available. Kind 1 injects the browser screen once,
 * through its component: its user-agent DAO, HTTP client and search engine holder.
 */
class ContextListener(
    private val activity: BrowserActivity,
    private val kind: Int
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        // Any kind but 1 does nothing.
        when (kind) {
            1 -> {
                // The flag is set before the injection call, so a repeated callback on the same
                // activity returns here, and an injection that throws is not retried.
                if (activity.injected) return
                activity.injected = true
                (activity.generatedComponent() as ActivityInjector).injectBrowserActivity(activity)
            }
        }
    }
}
