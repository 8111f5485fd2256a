/*
 * Looks up a bookmark category by name, inserts it when no match exists or updates the match
 * otherwise, then emits the resulting category id to the collector exactly once.
 */
package app.browser.viewmodel

import app.dao.BookMarkCategoryCallable
import app.database.queries.ParamQueryMapper
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import kotlinx.coroutines.flow.FlowCollector

class CategoryIdFlowLambda(
    private val entity: BookMarkCategoryEntity,
    private val viewModel: BrowserViewModel
) {
    suspend fun collect(collector: FlowCollector<Long>) {
            // A null category name skips all database work and emits 0.
            val id = entity.categoryName?.let { name ->
                val query = ParamQueryMapper(name, 2)
                val existing = performSuspending(viewModel.categoryDao.database, true, false, query) as BookMarkCategoryEntity?
                if (existing == null) {
                    (performBlocking(viewModel.categoryDao.database, false, true, BookMarkCategoryCallable(viewModel.categoryDao, entity, 2)) as Number).toLong()
                } else {
                    (performSuspending(viewModel.categoryDao.database, false, true, BookMarkCategoryCallable(viewModel.categoryDao, entity, 1)) as Number).toInt()
                    // The existing row's id is emitted, so the update call's returned number does
                    // not affect the emitted value.
                    existing.categoryId.toLong()
                }
            } ?: 0L
            collector.emit(id)

    }
}
