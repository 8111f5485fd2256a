/*
 * Registered as activity callbacks, and only kind 0 does work, in started and stopped. The counter
 * lives on AndroidApplication, so every part of the app reads the same value.
 */
package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.ppa.AndroidApplication

/**
 * Activity callbacks of the application. Kind 0 counts the started activities in
 * AndroidApplication.visibleCount, so the app knows when it is in the foreground; on a return
 * from the background it posts the wake events under the key of the activity that comes back.
 */
class AppLifecycleCallbacks(
    private val app: AndroidApplication,
    private val kind: Int
) : Application.ActivityLifecycleCallbacks {

    /** Set once an activity has started, so the first start is no return from the background. */
    private var startedBefore = false

    override fun onActivityStarted(activity: Activity) {
        if (kind != 0) return
        // The post-increment compares the old count. A starts: 0 to 1, nothing posted because it
        // is the first start. A stops: 1 to 0. A starts again: 0 to 1, and the events are posted.
        // Going from A to B starts B before A stops, so the count goes 1 to 2 and nothing is
        // posted.
        if (app.visibleCount++ == 0 && startedBefore) {
            for (event in listOf("PollDomain", "showProfitWake", "ReconnectVPN")) {
                LiveEventBus.get(activity.toString(), String::class.java).post(event)
            }
        }
        startedBefore = true
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero.
        if (kind == 0 && app.visibleCount > 0) app.visibleCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
