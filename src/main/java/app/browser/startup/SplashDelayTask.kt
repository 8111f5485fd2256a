/*
 * Runs the splash setup first and only then waits out whatever is left of the minimum splash time.
 */
package app.browser.startup

import com.telrilix.securebrowser.page.FirebaseDeployActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * Keeps the splash on screen until MIN_SPLASH_MILLIS have passed since startTime, so a fast
 * config load does not flash the screen away. Meanwhile the startup log is sent and the splash ad
 * is picked (SplashInitCoroutine).
 */
class SplashDelayTask(
    private val activity: FirebaseDeployActivity,
    private val startTime: Long
) {
    suspend fun run() {
        // The startup log (and a stored crash log) go out and the splash ad is picked meanwhile.
        coroutineScope { with(SplashInitCoroutine) { initSplash(activity, startTime) } }
        val elapsed = System.currentTimeMillis() - startTime
        // Example: setup done 400 ms after startTime leaves 1100 ms to wait; at 2000 ms the
        // remainder is negative and no delay happens.
        val remaining = MIN_SPLASH_MILLIS - elapsed
        if (remaining > 0) {
            delay(remaining)
        }
    }

    companion object {
        const val MIN_SPLASH_MILLIS = 1500L
    }
}
