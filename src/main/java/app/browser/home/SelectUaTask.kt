package app.browser.home

import androidx.room.util.performSuspending
import app.dao.UaBeanTransaction
import com.telrilix.securebrowser.model.UaBean

/**
 * Marks [bean] as selected and stores it through the UA DAO in a write transaction.
 *
 * @param bean The User-Agent entry to select.
 */
suspend fun AbstractBrowserHome.SelectUaTask(bean: UaBean): Any? {
    // The flag is set before the transaction runs, so the stored row carries the selection.
    bean.isSelected = true
    val dao = uaDao
    return performSuspending(dao.database, false, true, UaBeanTransaction(dao, bean, 0))
}
