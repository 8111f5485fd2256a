/*
 * Queries the owner's historyDao with a suspending call, then publishes the list to
 * owner.secondaryList on the main dispatcher of the given scope, since LiveData.value must be set
 * there.
 */
package app.browser.viewmodel

import app.dao.QueryCallback
import androidx.room.util.performSuspending
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SecondaryListLoader(private val owner: BrowserStatsViewModel) {
    suspend fun load(scope: CoroutineScope) {
        val dao = owner.historyDao
        val result = performSuspending(dao.database, true, false, QueryCallback(dao, 1)) as List<Any>
        try {
            scope.launch(Dispatchers.Main) { owner.secondaryList.value = result }
        } catch (e: Exception) {
            e.message
        }
    }
}
