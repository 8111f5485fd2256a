/*
 * Runs UaBeanTransaction kind 1 through performSuspending on the DAO's database and casts the
 * result to the deleted row count.
 */
package app.browser.home

import app.dao.UaBeanTransaction
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.UaBean

// Delete UA from database
suspend fun deleteUaWorker(
    owner: AbstractBrowserHome,
    uaBean: UaBean
): Int {
    val dao = owner.uaDao
    return performSuspending(dao.database, false, true, UaBeanTransaction(dao, uaBean, 1)) as Int
}
