/*
 * Persists a fetched config: its square, squarePage and history data go to the activity's view
 * model, then DelayUtil saves the whole config.
 */
package app.browser.startup

import app.misc.DelayUtil
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.page.FirebaseDeployActivity

class SaveAppConfigTask(
    private val activity: FirebaseDeployActivity,
    private val config: AppConfigBean
) {
    suspend fun run() {
        activity.viewModel.syncDomains(config.square, config.squarePage, config.history)
        DelayUtil.saveConfig(config)
    }
}
