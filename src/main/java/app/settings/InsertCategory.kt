/*
 * Creates a category stamped with the current time and inserts it on the IO dispatcher. The
 * returned row id, widened to Long, is passed with the entity to onInserted.
 */
package app.settings

import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertCategory(name: String, onInserted: (Long, BookMarkCategoryEntity) -> Any?, repository: BookmarkFragment): Unit {
    val createdAt = System.currentTimeMillis()
    val entity = BookMarkCategoryEntity(name = name, createdAt = createdAt)
    val id = withContext(Dispatchers.IO) { repository.viewModel.insertCategory(entity) }
        .toLong()
    // The callback runs back on the caller's dispatcher, not on IO.
    onInserted(id, entity)
    return
}
