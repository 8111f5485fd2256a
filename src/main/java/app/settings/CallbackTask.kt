package app.settings

import android.content.Context
import androidx.room.util.performSuspending
import app.callback.MultiCallbackAdapter
import app.database.queries.ParamQueryMapper
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.widget.CategorySelectPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The folder picker of the bookmark dialogs: a popup with "All" followed by every folder; the
 * picked folder goes to onSelected. Without folders a hint shows instead.
 */
class CallbackTask(
    private val fragment: BaseFragment,
    private val context: Context,
    private val onSelected: (Any?) -> Any?
) {
    suspend fun run() {
        val categoryList = withContext(Dispatchers.IO) {
            val dao = fragment.viewModel.categoryDao
            @Suppress("UNCHECKED_CAST")
            performSuspending(dao.database, true, false, ParamQueryMapper("", 3)) as List<BookMarkCategoryEntity>
        }.toMutableList()

        // An empty list shows a hint instead of the popup, and no "all" entry is added.
        if (categoryList.isNotEmpty()) {
            // "All" goes first, so each loaded category sits one index later in the popup.
            categoryList.add(0, BookMarkCategoryEntity(categoryName = fragment.getString(R.string.all)))
            CategorySelectPopup(
                context,
                fragment.parentId,
                fragment.primaryColor,
                categoryList
            ).apply {
                itemHolder = MultiCallbackAdapter(onSelected, 9)
                val metrics = this@CallbackTask.context.resources.displayMetrics
                // On a 1080 px screen the width is 771, and the popup is placed at x = 154.
                val width = (metrics.widthPixels.toDouble() / 1.4).toInt()
                setMaxWidth(width)
                setMaxHeight(width)
                showPopupWindow((metrics.widthPixels - width) / 2, metrics.heightPixels / 2)
            }
        } else {
            Toaster.show(fragment.getString(R.string.create_category_tip))
        }
    }
}
