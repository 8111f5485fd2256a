/*
 * Holds four DAOs from the database and the counts LiveData that ItemCountsLoader reads and fills;
 * this view model runs no queries itself.
 */
package app.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import app.update.ScopedViewModel
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.model.ItemCounts

class ItemCountsViewModel(appDatabase: AppDatabase) : ScopedViewModel() {

    val pageDao = appDatabase.bookMarkDao()
    val historyDao = appDatabase.visitHistoryDao()
    val squareDao = appDatabase.downloadDao()
    val historyCountDao = appDatabase.offlinePageDao()

    val counts = MutableLiveData<ItemCounts>()
}
