/*
 * Runs a UaBeanTransaction for the bean through Room's performSuspending on the owner's uaDao
 * database, as a writable transaction, and returns its untyped result.
 */
package app.browser.home

import app.dao.UaBeanTransaction
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.UaBean

class LoadUaBeanTask(
    private val owner: AbstractBrowserHome,
    private val bean: UaBean,
) {
    suspend operator fun invoke(): Any? {
        val uaDao = owner.uaDao
        return performSuspending(uaDao.database, false, true, UaBeanTransaction(uaDao, bean, 0))
    }
}
