/*
 * Saves a bookmark and reports the outcome: a positive insert result counts as success, shows a
 * toast with the pending URL when one is set and hides the circle button, while zero or a negative
 * result shows a different string resource.
 */
package app.browser.home

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.model.BookMarkEntity
import util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkSaveCoroutine(
    val activity: AbstractBrowserHome,
    val bookmark: BookMarkEntity
) {
    suspend fun run() {
        // The DAO insert runs on Dispatchers.IO, and run resumes on the caller's dispatcher before
        // it touches any views.
        val result = withContext(Dispatchers.IO) { BookmarkInsertCoroutine(activity, bookmark).run() }
        if (result > 0) {
            val pendingUrl = activity.pendingUrl
            if (pendingUrl != null) {
                Toaster.show(activity.getString(2131886118, pendingUrl))
            }
            val circleButton = activity.binding.circleButton
            ViewUtils.hide(circleButton)
        } else {
            Toaster.show(activity.getString(2131886389))
        }
    }
}
