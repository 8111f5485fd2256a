/*
 * Fetches the app configuration on an IO coroutine, then sets the checking-for-updates status text
 * whatever the result, and saves the configuration on IO only when it is non-null.
 */
package app.browser.startup

import app.deferred.DeferredWrapper
import app.update.DaoCallWrapper
import app.util.withIO
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class ConfigFetchTask(private val activity: FirebaseDeployActivity) {

    internal suspend fun run(coroutineScope: CoroutineScope) {
        val timestampSeconds = System.currentTimeMillis()
        val requestEnvironment = DaoCallWrapper(6, timestampSeconds)
        // The new SupervisorJob becomes this async's parent, so a failed fetch does not cancel the
        // caller's scope, though await still rethrows it.
        val appConfig: AppConfigBean? = DeferredWrapper(coroutineScope.async(Dispatchers.IO + SupervisorJob()) {
            FetchAppConfigTask(requestEnvironment).run(this)
        }).await()

        activity.statusTextView?.text = activity.getString(R.string.checking_for_updates)

        if (appConfig != null) {
            withIO { SaveAppConfigTask(activity, appConfig).run() }
        }
    }
}
