/*
 * Adds each UaBean that is not already stored, one at a time. Every bean first gets a read-only
 * lookup, and only a null result leads to a transactional insert through UaBeanTransaction.
 */
package app.browser.startup

import app.dao.UaBeanTransaction
import app.update.ActionCallback
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.page.FirebaseDeployActivity

class UaSyncTask(private val uaBeans: ArrayList<UaBean>, private val activity: FirebaseDeployActivity) {

    internal suspend fun run() {
        for (uaBean in uaBeans) {
            val uaDao = activity.uaDao
            val uaName = uaBean.uaName
            val uaValue = uaBean.uaValue
            // Look up a stored entry with the same name and value; only missing ones are inserted
            val uaBeanFromDb: UaBean? = performBlocking(uaDao.database, true, false, ActionCallback(7, uaName, uaValue)) as UaBean?
            if (uaBeanFromDb == null) {
                val insertDao = activity.uaDao
                // The insert finishes before the next lookup, so a later duplicate in the list
                // finds this row and is skipped.
                performSuspending(insertDao.database, false, true, UaBeanTransaction(insertDao, uaBean, 0))
            }
        }
    }
}
