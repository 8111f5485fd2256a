/*
 * Loads download and offline-page query results and publishes them through two LiveData lists.
 * refresh runs its query on the IO dispatcher, then switches to the main dispatcher to set
 * primaryList, because LiveData.value must be set on the main thread; secondaryList is filled by
 * SecondaryListLoader from historyDao.
 */
package app.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import app.dao.DownloadDao
import app.dao.DownloadsByStateQuery
import app.dao.OfflinePageDao
import app.dao.QueryCallback
import app.update.ScopedViewModel
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrowserStatsViewModel(browserDatabase: AppDatabase) : ScopedViewModel() { // ViewModel
    // Operates on persistent data, performs no UI functions, and hands results to LiveData when complete


    val pageDao: DownloadDao;
    val historyDao: OfflinePageDao;

    /**
     * refresh writes this, so it holds the result of whichever listType last finished loading.
     */
    val primaryList = MutableLiveData<List<Any>>()
    val secondaryList = MutableLiveData<List<Any>>()
    init {
        this.pageDao = browserDatabase.downloadDao()
        this.historyDao = browserDatabase.offlinePageDao()
    }

    fun refresh(listType: Int) {
        // listType selects the query: 0 and 1 query entries in state 6, any other value loads everything
        launch (Dispatchers.IO) {
            val value = (if (listType == 0) {
                // Cases 0 and 1 both pass state 6 and differ only in the last argument, 1 versus
                // 0.
                performBlocking(pageDao.database, true, false, DownloadsByStateQuery(6, pageDao, 1))
            } else if (listType == 1) {
                performBlocking(pageDao.database, true, false, DownloadsByStateQuery(6, pageDao, 0))
            } else {
                performSuspending(pageDao.database, true, false, QueryCallback(pageDao, 0))
            }) as List<Any>
            try {
                launch (Dispatchers.Main) {
                    primaryList.value = value
                }
            } catch (ignored: Exception) {
                ignored.message;
            }
        }
    }
}
