package app.settings

import android.text.Html
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports a browser's exported bookmarks file (the Netscape bookmark HTML format): each folder
 * becomes one category, found or created by name, and its links are saved into it; links outside
 * any folder are saved at the top level. The list reloads when the import is done.
 */
suspend fun loadBookmarkFile(fragment: BookmarkFragment, path: String) {
    val imported = withContext(Dispatchers.IO) {
        val groups = parseBookmarkHtml(File(path).readText())
        var count = 0
        for ((folder, bookmarks) in groups) {
            val categoryId = if (folder == null) {
                null
            } else {
                categoryIdForName(fragment.viewModel, folder).takeIf { it > 0L }
            }
            fragment.saveBookmarks(bookmarks, categoryId)
            count += bookmarks.size
        }
        count
    }
    if (imported == 0) {
        Toaster.show(fragment.getString(R.string.file_not_found))
    }
    fragment.loadAllBookmarks()
}

private val folderPattern = Regex("<h3[^>]*>(.*?)</h3>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
private val linkPattern = Regex("<a\\s[^>]*href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
private val listEndPattern = Regex("</dl>", RegexOption.IGNORE_CASE)

/**
 * Groups the links of the file by the folder (H3 heading) they sit under; null is the top level.
 * Nested folders are flattened: a link belongs to its nearest folder.
 */
internal fun parseBookmarkHtml(html: String): Map<String?, List<BookMarkEntity>> {
    val groups = LinkedHashMap<String?, MutableList<BookMarkEntity>>()
    val folders = ArrayDeque<String>()
    var pendingFolder: String? = null
    var index = 0
    while (index < html.length) {
        val folder = folderPattern.find(html, index)
        val link = linkPattern.find(html, index)
        val end = listEndPattern.find(html, index)
        val next = listOfNotNull(folder, link, end).minByOrNull { it.range.first } ?: break
        when (next) {
            folder -> pendingFolder = decode(next.groupValues[1])
            link -> {
                val url = decode(next.groupValues[1])
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val title = decode(next.groupValues[2]).ifEmpty { url }
                    val current = folders.lastOrNull()
                    groups.getOrPut(current) { ArrayList() }.add(BookMarkEntity(null, url, title))
                }
            }
            else -> if (folders.isNotEmpty()) folders.removeLast()
        }
        // A folder's links follow in the next list, so the heading opens that list's scope.
        if (next === folder && pendingFolder != null) {
            folders.addLast(pendingFolder!!)
            pendingFolder = null
        }
        index = next.range.last + 1
    }
    return groups
}

private fun decode(text: String): String =
    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
