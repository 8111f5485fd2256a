/*
 * Callback that applies an asynchronous result to a BookmarkFragment, chosen by mode. Mode 0 takes
 * a list of BookMarkEntity, submits it to contentAdapter, and also sets the fragment's lazily
 * built empty view when the list is empty. Any other mode reads an Int result. A result of 0 or
 * null shows the folder-exists toast and stops. Any other value shows a success toast and reloads
 * either the current category or all bookmarks.
 */
package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity

class ListUpdateHandler(
    val fragment: BookmarkFragment,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val newBookmarks = (result as List<BookMarkEntity>?)!!
                val asMutableList = newBookmarks.toMutableList()
                fragment.run {
                    if (asMutableList != null) {
                        if (asMutableList.isEmpty()) {
                            contentAdapter.submitList(asMutableList)
                            contentAdapter.setEmptyView(lazyItemsHolder.value as android.view.View)
                        } else {
                            contentAdapter.submitList(asMutableList)
                        }
                    } else {
                        contentAdapter.setEmptyView(lazyItemsHolder.value as android.view.View)
                    }
                }
            }

            else -> {
                // For example, a result of 3 passes the check, while 0 or null ends after the
                // toast with no reload.
                val result = result as Int?
                if (result == 0 || result == null) {
                    Toaster.show(fragment.getString(R.string.fav_folder_exists))
                    return
                }
                Toaster.show(fragment.getString(R.string.item_verified))
                // Inside a category only that category is reloaded; otherwise every bookmark is.
                if (fragment.hasCategory()) {
                    fragment.loadCategoryContents()
                } else {
                    fragment.loadAllBookmarks()
                }
            }
        }
    }
}
