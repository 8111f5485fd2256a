/*
 * Fills in the download list activity's downloads DAO once its context exists, taking the DAO from
 * the app database instance for that context.
 */
package app.callback

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.page.dl.DownloadListActivity

/**
 * Injects an activity once its context is available. Kind 7 is the download manager: it gets
 * the downloads DAO of the app's database.
 */
class ContextAvailableCallback(private val activity: DownloadListActivity, private val kind: Int) :
    OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // The injected flag makes a repeated call do nothing, so the DAO is set once per activity.
        if (activity.injected) return
        activity.injected = true
        activity.downloadsDao = AppDatabase.getInstance(context).downloadDao()
    }
}
