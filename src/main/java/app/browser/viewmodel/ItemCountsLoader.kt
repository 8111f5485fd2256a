/*
 * Runs four blocking count queries against the owner's DAOs and posts the totals as one
 * ItemCounts; load blocks, so it has to be called off the main thread.
 */
package app.browser.viewmodel

import app.database.queries.QueryResultMapper
import androidx.room.util.performBlocking
import com.telrilix.securebrowser.model.ItemCounts

class ItemCountsLoader(private val owner: ItemCountsViewModel) {

    fun load() {
        val pageById = (performBlocking(owner.pageDao.database, true, false, QueryResultMapper(10)) as Number).toInt()
        val historyById = (performBlocking(owner.historyDao.database, true, false, QueryResultMapper(18)) as Number).toInt()
        val squareDaoCount = (performBlocking(owner.squareDao.database, true, false, QueryResultMapper(12)) as Number).toInt()
        val ha = (performBlocking(owner.historyCountDao.database, true, false, QueryResultMapper(14)) as Number).toInt()

        // postValue is used because this runs on a worker thread; the third field is the sum of
        // the last two counts.
        owner.counts.postValue(ItemCounts(pageById, historyById, squareDaoCount + ha))
    }
}
