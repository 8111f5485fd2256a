package app.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.update.DaoCallWrapper
import app.util.SearchRequest
import app.dao.BookMarkCategoryCallable
import app.dao.BookmarkWriteAction
import app.database.queries.ParamQueryMapper
import app.update.ScopedViewModel
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.util.savePage
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * Holds the bookmark, category, offline page and visit history DAOs of one AppDatabase; the helper
 * lambda classes read the DAOs from here and publish into its LiveData fields.
 */
class BrowserViewModel(browserDatabase: AppDatabase) : ScopedViewModel() {


    private val isLoading = MutableLiveData<Boolean>().apply { value = false }
    val categoriesLiveData = MutableLiveData<List<BookMarkCategoryEntity>>()
    val pagesLiveData = MutableLiveData<List<OfflinePage>>()
    /** The cloud area last chosen from the area list. */
    val areaLiveData = MutableLiveData<com.telrilix.securebrowser.model.ipa.AppConfigBean.Area?>()
    val bookmarkDao = browserDatabase.bookMarkDao()
    val categoryDao = browserDatabase.bookMarkCategoryDao()
    private val offlinePageDao = browserDatabase.offlinePageDao()
    val bookmarksLiveData = MutableLiveData<List<BookMarkEntity>>()
    val pendingItems = ArrayList<Any>()
    val historyLiveData = MutableLiveData<List<VisitHistoryEntity>>()
    val historyDao = browserDatabase.visitHistoryDao()

    /** The address of the page the current tab shows; the bundled home page is its asset URL. */
    val currentUrl = MutableLiveData<String>()

    /** Whether the current tab is incognito. */
    val incognitoMode = MutableLiveData<Boolean>()

    /** Whether the current page is loading. */
    val loadingState = MutableLiveData<Boolean>()


    // Returns -1 without a category name, the new row id on insert, or the existing category's id otherwise.
    suspend fun getOrCreateCategoryId(entity: BookMarkCategoryEntity): Long {
        return entity.categoryName?.let { name ->
            val query = ParamQueryMapper(name, 2)
            // The lookup by name picks the path: null means no category with this name exists yet,
            // so it is inserted; otherwise the entity is written as an update.
            val existing = performSuspending(categoryDao.database, true, false, query) as BookMarkCategoryEntity?

            if (existing == null) {
                (performBlocking(categoryDao.database, false, true, BookMarkCategoryCallable(categoryDao, entity, 2)) as Number).toLong()
            } else {
                performSuspending(categoryDao.database, false, true, BookMarkCategoryCallable(categoryDao, entity, 1))
                existing.categoryId
            }
        } ?: -1L
    }

    /**
     * Adds a new category: -1 when a category with this name already exists, otherwise the new
     * row id (0 when there is no name or the insert failed).
     */
    suspend fun insertCategory(entity: BookMarkCategoryEntity): Int {
        val name = entity.categoryName ?: return 0
        val existing = performSuspending(categoryDao.database, true, false, ParamQueryMapper(name, 2)) as BookMarkCategoryEntity?
        if (existing != null) {
            return -1
        }
        return (performSuspending(categoryDao.database, false, true, BookMarkCategoryCallable(categoryDao, entity, 2)) as Number).toInt()
    }

    suspend fun updateBookmark(bookmark: BookMarkEntity, entity: BookMarkEntity): Long {
        val result = performSuspending(
            bookmarkDao.database, false, true,
            BookmarkWriteAction(bookmarkDao, entity, 1)
        ) as Number
        // The bookmark is inserted only when the update of entity changed at least one row;
        // otherwise nothing is inserted and 0 is returned.
        return if (result.toInt() > 0) bookmarkDao.insertBookmark(bookmark) else 0L
    }

    /**
     * The result is untyped, so callers must cast it.
     */
    /**
     * Loads the history rows the request asks for into historyLiveData: the newest visits, or the
     * visits whose title or URL contains the keyword.
     */
    fun search(request: SearchRequest) {
        launch(Dispatchers.IO) { SearchHistoryLambda(request, this@BrowserViewModel).invoke(this) }
    }

    suspend fun searchBookmarks(query: String) =
        performSuspending(bookmarkDao.database, true, false, ParamQueryMapper(query, 5))


    suspend fun saveOfflinePage(page: OfflinePage): OfflinePage {
        val result = offlinePageDao.savePage(page)
        return result
    }

}
