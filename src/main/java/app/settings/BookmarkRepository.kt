/*
 * Gives a bookmark page a category store whose insertCategory turns an entity into a flow of its
 * id.
 */
package app.settings

import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.CategoryIdFlowLambda
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The bookmark list page is where imported bookmarks are saved and shown. */
typealias BookmarkRepository = BookmarkFragment

/** The categories of the page's view model. */
fun BookmarkFragment.categoryStore(): BookmarkCategoryStore = BookmarkCategoryStore(viewModel)

/**
 * Holds only the view model; the flow is cold, so each collection repeats the lookup or insert.
 */
class BookmarkCategoryStore(val viewModel: BrowserViewModel) {
    /**
     * Emits the id of the category named as [entity]: the existing one, or the new row's id; 0
     * without a name.
     */
    fun insertCategory(entity: BookMarkCategoryEntity): Flow<Long> = flow { CategoryIdFlowLambda(entity, viewModel).collect(this) }
}
