package app.browser.home

import androidx.room.util.performSuspending
import app.dao.UaBeanTransaction
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.CoroutineScope

/**
 * Marks [bean] as selected and stores it through the user-agent DAO in a write transaction;
 * gives the row id.
 */
class SaveUaTask(
    private val bean: UaBean,
    private val home: AbstractBrowserHome
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The flag is set before the transaction runs, so the stored row carries the selection.
        bean.isSelected = true
        val dao = home.uaDao
        return performSuspending(dao.database, false, true, UaBeanTransaction(dao, bean, 0))
    }
}
