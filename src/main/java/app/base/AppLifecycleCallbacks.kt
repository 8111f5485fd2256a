package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.telrilix.securebrowser.ppa.AndroidApplication

/**
 * Activity callbacks of the application. Kind 0 counts the started activities in
 * AndroidApplication.visibleCount, so the app knows when it is in the foreground.
 */
class AppLifecycleCallbacks(
    private val app: AndroidApplication,
    private val kind: Int
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityStarted(activity: Activity) {
        if (kind == 0) app.visibleCount++
    }

    override fun onActivityStopped(activity: Activity) {
        if (kind == 0 && app.visibleCount > 0) app.visibleCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
