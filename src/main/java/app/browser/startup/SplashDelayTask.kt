package app.browser.startup

import com.telrilix.securebrowser.page.FirebaseDeployActivity
import kotlinx.coroutines.delay

/**
 * Keeps the splash on screen until MIN_SPLASH_MILLIS have passed since startTime, so a fast
 * config load does not flash the screen away.
 */
class SplashDelayTask(
    private val activity: FirebaseDeployActivity,
    private val startTime: Long
) {
    suspend fun run() {
        val elapsed = System.currentTimeMillis() - startTime
        val remaining = MIN_SPLASH_MILLIS - elapsed
        if (remaining > 0) {
            delay(remaining)
        }
    }

    companion object {
        const val MIN_SPLASH_MILLIS = 1500L
    }
}
