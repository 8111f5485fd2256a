/*
 * Offers a popup for choosing a bookmark category. Folders are read on the IO dispatcher, a
 * default entry is put first, and the popup is sized to the screen and shown; with no folders a
 * toast appears instead. Selections reach the supplied ActionCallback through
 * MultiCallbackAdapter.
 */
package app.browser.home

import android.content.Context
import androidx.core.content.ContextCompat
import app.browser.viewmodel.BookmarkFoldersQuery
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.widget.CategorySelectPopup
import app.callback.MultiCallbackAdapter
import app.update.ActionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryPickerTask(
    private val host: AbstractBrowserHome,
    private val context: Context,
    private val listener: ActionCallback
) {
    suspend fun run() {
        val realm = host.searchViewModel
        val categories = withContext(Dispatchers.IO) {
            BookmarkFoldersQuery(realm).load()
        }.toMutableList()

        // The default entry is added only when the query returned folders, so an empty result
        // still falls through to the toast.
        if (categories.isNotEmpty()) {
            val displayName = host.getString(R.string.default_label)
            // Id 0 at index 0 keeps the default label first in the list.
            categories.add(0, BookMarkCategoryEntity(0, displayName))
            val depth = host.pendingSize
            val colorInt = ContextCompat.getColor(host as BrowserActivity, R.color.white)

            val popup = CategorySelectPopup(context, depth, colorInt, categories)
            popup.itemHolder = MultiCallbackAdapter(listener, 11)

            val screenWidth = DimensionUtils.getScreenWidth(context)
            // For example, a 1080 px wide screen gives 771 px, which is used as both the maximum
            // width and the maximum height.
            val maxSizePx = (screenWidth / 1.4).toInt()
            val screenHeight = DimensionUtils.getScreenHeight(host)

            popup.setMaxWidth(maxSizePx)
            popup.setMaxHeight(maxSizePx)

            // With those numbers, x is (1080 - 771) / 2 = 154, which centres the popup
            // horizontally; y is half the screen height.
            popup.showPopupWindow(
                (screenWidth - maxSizePx) / 2,
                screenHeight / 2
            )
        } else {
            Toaster.show(host.getString(R.string.empty_text))
        }
    }
}
