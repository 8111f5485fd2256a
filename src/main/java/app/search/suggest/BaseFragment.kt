/*
 * Injects dependencies in onAttach, which runs before onCreate. A SearchFragment therefore has its
 * client, history storage and engine manager before it builds its views. Any other subclass is
 * left alone, and each attach creates new instances.
 */
package app.search.suggest

import android.content.Context
import app.fetch.FetchClient
import app.net.NetClient
import app.storage.VisitHistoryStorage
import com.telrilix.securebrowser.db.AppDatabase

/**
 * The search screen's base: the app's view fragment, which FrameLayoutActivity hosts. On attach it
 * hands the search screen what it is injected with: the suggestion client, the visit history and
 * the search engines.
 */
abstract class BaseFragment : app.update.BaseViewFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val search = this as? SearchFragment ?: return
        search.client = FetchClient(NetClient.okHttpClient)
        search.historyStorage = VisitHistoryStorage(AppDatabase.getInstance(context).visitHistoryDao())
        search.searchEngineManager = SearchEngineManager()
    }
}
