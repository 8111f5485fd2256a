package app.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import app.dao.BrowserDao
import app.database.queries.ParamQueryMapper
import app.database.queries.QueryResultMapper
import app.util.AppProvider
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.model.ipa.AppConfigBean

class SiteListSyncer(appDatabase: AppDatabase) : SuggestionViewModel() {

    val dao: BrowserDao = appDatabase.browserDao()

    private val progress = MutableLiveData<Any>()

    /** The items of the home list; observers rebuild the list from each value. */
    val resultState = MutableLiveData<List<Any>?>()

    /** Posts a new home list (an empty one means: load the stored sites). */
    fun updateItems(items: List<Any>) {
        resultState.value = items
    }

    /**
     * Null lists count as empty; if all three are null, every stored domain is removed.
     */
    suspend fun syncDomains(squares: List<AppConfigBean.Square>?, pages: List<AppConfigBean.SquarePage>?, history: List<AppConfigBean.History>?) {
        val squareDomains = squares?.map { it.domain } ?: emptyList()
        val pageDomains = pages?.map { it.domain } ?: emptyList()
        val historyDomains = history?.map { it.domain } ?: emptyList()

        // Example: stored [a, b, c], config domains [a, a, c] give currentDomains [a, c], so only
        // b is deleted.
        val currentDomains = (squareDomains + pageDomains + historyDomains).distinct()

        // Stored domains that are no longer part of the config get deleted one by one
        val removed = (performBlocking(dao.database, true, false, QueryResultMapper(13)) as List<String>) - currentDomains
        removed.forEach { performSuspending(dao.database, false, true, ParamQueryMapper(it, 8)) }

    }

}
