/*
 * Deletes the given bookmark ids and category ids through the fragment's view model DAOs. The DAO
 * call for a list is skipped when that list is empty.
 */
package app.settings

suspend fun deleteSelectedTask(entryIds: ArrayList<Long>, dao: BookmarkFragment, categoryIds: ArrayList<Long>): Unit {
    if (entryIds.isNotEmpty()) {
        val viewModel = dao.viewModel
        viewModel.bookmarkDao.deleteByIds(entryIds)
    }
    if (categoryIds.isNotEmpty()) {
        val viewModel = dao.viewModel
        viewModel.categoryDao.deleteByIds(categoryIds)
    }
    return
}
