/*
 * Loads bookmark categories off the main thread and shows them in a centred selection popup, with
 * an extra leading entry for all categories; the chosen item goes to the onSelected callback.
 */
package app.settings

import android.content.Context
import app.callback.MultiCallbackAdapter
import app.browser.viewmodel.BookmarkFoldersQuery
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.widget.CategorySelectPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryPopupLauncher(
    private val fragment: BaseFragment,
    private val context: Context,
    private val onSelected: (Any?) -> Unit
) {

    suspend fun launch() {
        val categoryList = withContext(Dispatchers.IO) {
            BookmarkFoldersQuery(fragment.viewModel).load()
        }.toMutableList()

        // The all entry is added only when real categories exist, so an empty store gives a toast
        // instead of a popup holding just that entry.
        if (categoryList.isNotEmpty()) {
            val allItem = BookMarkCategoryEntity(
                name = fragment.getString(R.string.all)
            )
            categoryList.add(0, allItem)

            CategorySelectPopup(
                context,
                fragment.parentId,
                fragment.primaryColor,
                categoryList
            ).apply {
                itemHolder = MultiCallbackAdapter(onSelected, 9)
                val screenWidth = DimensionUtils.getScreenWidth(this@CategoryPopupLauncher.context)
                // The popup is square, with a side equal to the screen width divided by 1.4: a
                // 1080 px wide screen gives 771, placed at x = (1080 - 771) / 2 = 154 to centre
                // it, and at half the screen height.
                val width = (screenWidth.toDouble() / 1.4).toInt()
                setMaxWidth(width)
                setMaxHeight(width)
                showPopupWindow(
                    (screenWidth - width) / 2,
                    DimensionUtils.getScreenHeight(fragment.requireContext()) / 2
                )
            }
        } else {
            Toaster.show(fragment.getString(R.string.create_category_tip))
        }
    }
}
