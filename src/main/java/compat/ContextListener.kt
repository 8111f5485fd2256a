package compat

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.net.NetClient
import app.search.suggest.VpnScopeHolder
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.ppa.AndroidApplication

/**
 * Runs when the activity's context becomes available. Kind 1 injects the browser screen once:
 * its user-agent DAO, HTTP client and search engine holder.
 */
class ContextListener(
    private val activity: BrowserActivity,
    private val kind: Int
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        when (kind) {
            1 -> {
                if (activity.injected) return
                activity.injected = true
                activity.uaDao = AppDatabase.getInstance(context).uaDao()
                // The app's client is configured on first use of httpClientLazy.
                AndroidApplication.httpClientLazy.value
                activity.okHttpClient = NetClient.okHttpClient
                activity.sessionStore = VpnScopeHolder()
            }
        }
    }
}
