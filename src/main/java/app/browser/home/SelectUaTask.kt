package app.browser.home

import app.dao.UaBeanTransaction
import app.database.performSuspending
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
    return performSuspending(UaBeanTransaction(dao, bean, 0), dao.database, false, true)
}
