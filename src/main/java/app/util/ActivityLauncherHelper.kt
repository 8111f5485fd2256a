/*
 * Builds a result launcher over an activity's ActivityResultRegistry for callers that only have
 * the activity.
 */
package app.util

import androidx.activity.ComponentActivity

object ActivityLauncherHelper {
    /** A launcher that starts activities for their result from [activity]. */
    @JvmStatic
    fun forActivity(activity: ComponentActivity): LauncherProvider.ResultLauncher =
        LauncherProvider.launcherOf(activity.activityResultRegistry)
}
