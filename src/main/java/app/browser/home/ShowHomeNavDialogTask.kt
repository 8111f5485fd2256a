/*
 * Looks up a HomeNav for the url on the IO dispatcher. An existing entry leads to one of two
 * toasts or to a dialog, and the task ends there. With no entry, a new HomeNav with a random
 * colour is inserted on IO, and the Long result of that insert goes to ShowToastTask on the main
 * dispatcher.
 */
package app.browser.home

import androidx.core.content.ContextCompat
import app.bitmap.DeployUtil
import app.database.queries.ParamQueryMapper
import app.misc.DispatchFunction0
import app.update.ActionCallback
import androidx.room.util.performSuspending
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.HomeNav
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowHomeNavDialogTask(
    private val activity: BrowserActivity,
    private val url: String,
    private val title: String
) {
    suspend operator fun invoke() {
        val homeNav = withContext(Dispatchers.IO) {
            val dao = activity.searchStateViewModel.dao
            performSuspending(dao.database, true, false, ParamQueryMapper(url, 9))
        } as HomeNav?
        if (homeNav != null) {
            // recommend is checked before duck, so an entry with both set shows only the first
            // toast.
            if (homeNav.recommend == 1) {
                Toaster.show(activity.getString(2131886462))
                return
            }
            if (homeNav.duck) {
                Toaster.show(activity.getString(2131886113))
                return
            }
            DeployUtil.showDialog(
                activity,
                activity.getString(2131886342),
                activity.getString(2131886674),
                null,
                DismissCallback(activity, 1),
                DispatchFunction0(activity, 7, url)
            )
            return
        }
        val ref = withContext(Dispatchers.IO) {
            val items = listOf(
                2131099709, 2131099706, 2131099710, 2131099705,
                2131099697, 2131099708, 2131099707, 2131099698
            )
            // Masking drops the alpha byte, so the format below always gives six hex digits:
            // 0xFF123456 becomes 0x123456 and then "#123456".
            val color =
                ContextCompat.getColor(activity, items[Random.nextInt(items.size)]) and 0xFFFFFF
            val hex = String.format("#%06X", color)
            val entry = HomeNav(
                url,
                title,
                null,
                "",
                hex,
                0,
                null,
                null,
                false
            )
            val dao = activity.searchStateViewModel.dao
            // The lookup above is a read-only call outside a transaction, while this insert runs
            // writable inside a transaction. Its result is cast to Long.
            performSuspending(
                dao.database,
                false,
                true,
                ActionCallback(5, dao, entry)
            ) as Long
        }
        withContext(Dispatchers.Main) {
            ShowToastTask(
                ref,
                activity
            ).run()
        }
    }
}
