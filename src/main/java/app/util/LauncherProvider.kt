/*
 * Wraps an ActivityResultRegistry so that each launch gets a one-off registration, which passes
 * the result on as ResultData and then removes itself.
 */
package app.util

import android.content.Intent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import app.result.ResultData
import app.result.ResultListener
import java.util.concurrent.atomic.AtomicInteger

object LauncherProvider {
    /**
     * Shared by every launcher, so keys stay unique within the process and launches never replace
     * each other's registrations.
     */
    private val nextKey = AtomicInteger()

    /** A launcher that starts activities for their result through [registry]. */
    @JvmStatic
    fun launcherOf(registry: ActivityResultRegistry): ResultLauncher = ResultLauncher(registry)

    class ResultLauncher(private val registry: ActivityResultRegistry) {
        /**
         * Starts [intent]; its result goes to [callback] as a [ResultData]. Each launch registers
         * under its own key and unregisters once the result is in.
         */
        fun launch(intent: Intent, options: ActivityOptionsCompat?, callback: ResultListener) {
            val key = "app_launcher_" + nextKey.incrementAndGet()
            var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
            // Registered without a lifecycle owner, so it stays until it is unregistered; the
            // callback does that itself, reading launcher, which is assigned before any result can
            // arrive.
            launcher = registry.register(key, ActivityResultContracts.StartActivityForResult()) { result ->
                launcher?.unregister()
                callback.onResult(ResultData(result.resultCode, result.data))
            }
            launcher.launch(intent, options)
        }
    }
}
