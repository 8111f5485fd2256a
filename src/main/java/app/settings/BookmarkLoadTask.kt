/*
 * Runs the bookmark file import on the IO dispatcher, then reloads all bookmarks once the import
 * is done.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkLoadTask(
    val repository: BookmarkRepository,
    val fileName: String
) {

    suspend fun load() {
        withContext(Dispatchers.IO) {
            val t = BookmarkImportTask(repository, fileName)
            t.importFile()
        }
        repository.loadAllBookmarks()
    }
}
