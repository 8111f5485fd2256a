package app.settings

import androidx.room.util.performSuspending
import app.browser.viewmodel.BrowserViewModel
import app.dao.BookMarkCategoryCallable
import app.database.queries.ParamQueryMapper
import com.telrilix.securebrowser.model.BookMarkCategoryEntity

/**
 * The id of the category named name: the existing one, or a new one added now. 0 when the insert
 * failed. Runs on the caller's dispatcher; callers move it to IO.
 */
suspend fun categoryIdForName(viewModel: BrowserViewModel, name: String): Long {
    val dao = viewModel.categoryDao
    val existing = performSuspending(dao.database, true, false, ParamQueryMapper(name, 2)) as BookMarkCategoryEntity?
    if (existing != null) {
        return existing.categoryId
    }
    val entity = BookMarkCategoryEntity(categoryName = name)
    return (performSuspending(dao.database, false, true, BookMarkCategoryCallable(dao, entity, 2)) as Number).toLong()
}
