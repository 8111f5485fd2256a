/*
 * Inserts one bookmark through the search view model's DAO and returns the DAO's Long result.
 */
package app.browser.home

import com.telrilix.securebrowser.model.BookMarkEntity

class BookmarkInsertCoroutine(
    val activity: AbstractBrowserHome,
    val bookmark: BookMarkEntity
) {
    suspend fun run(): Long {
        return activity.searchViewModel.bookmarkDao.insertBookmark(bookmark)
    }
}
