package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives the folder name typed for "move to folder": the folder is found or created by name and
 * the bookmark moves into it, then the list reloads.
 */
class SetFetchCallback(
    private val kind: Int,
    private val bookmark: BookMarkEntity,
    private val fragment: BookmarkFragment
) : (String) -> Unit {
    override fun invoke(input: String) {
        val name = input.trim()
        if (name.isEmpty()) {
            return
        }
        fragment.launch {
            val updated = withContext(Dispatchers.IO) {
                val categoryId = categoryIdForName(fragment.viewModel, name)
                if (categoryId <= 0L) {
                    null
                } else {
                    val moved = BookMarkEntity(categoryId, bookmark.url, bookmark.title)
                    fragment.viewModel.updateBookmark(moved, bookmark)
                }
            }
            if (updated == null || updated == 0L) {
                Toaster.show(fragment.getString(R.string.common_edit_failed))
            } else {
                Toaster.show(fragment.getString(R.string.common_edit_success))
                if (fragment.hasCategory()) {
                    fragment.loadCategoryContents()
                } else {
                    fragment.loadAllBookmarks()
                }
            }
        }
    }
}
