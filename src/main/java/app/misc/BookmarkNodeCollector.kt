/*
 * Works as a callback run once per link element of a parsed bookmark file and fills two
 * collections the caller owns. The flat list gets every link in visit order, and the map gets only
 * links that sit inside folders. The folder lookup walks outward, so a link in nested folders is
 * filed under its innermost folder alone.
 */
package app.misc

import com.telrilix.securebrowser.model.BookMarkEntity
import org.jsoup.nodes.Element

/**
 * Turns each link element of a bookmark file into a bookmark (its text as title, the address as
 * URL) and adds it to [bookmarks]. A link inside a folder also goes to [byCategory] under the
 * folder's name and carries that name; a link outside any folder carries none.
 */
class BookmarkNodeCollector(
    val bookmarks: MutableList<BookMarkEntity>,
    val byCategory: MutableMap<String?, MutableList<BookMarkEntity>>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(node: Any?) {
        // Any node that is not a jsoup Element throws ClassCastException, so only link elements
        // may be passed.
        val link = node as Element
        val url = link.attr("href")
        // A link with empty text takes its url as the title; a missing href gives an empty url.
        val bookmark = BookMarkEntity(null, url, link.text().ifEmpty { url })
        val folder = folderOf(link)
        bookmark.categoryNameBookMarkList = folder
        bookmarks.add(bookmark)
        if (folder != null) {
            // getOrPut creates a folder's list on first use, so the map never holds empty lists.
            byCategory.getOrPut(folder) { ArrayList() }.add(bookmark)
        }
    }

    /**
     * The nearest folder around [link]: in the bookmark file format a folder is a heading (H3)
     * followed by the list (DL) of its entries, so each enclosing list is checked for a heading
     * just before it, either as its sibling or as the first child of the entry that holds it.
     */
    private fun folderOf(link: Element): String? {
        // parents() runs from the nearest parent outward, so the first list with a heading wins.
        for (ancestor in link.parents()) {
            if (ancestor.normalName() != "dl") continue
            // The sibling heading is checked first; the first-child search is only the fallback.
            val heading = ancestor.previousElementSibling()?.takeIf { it.normalName() == "h3" }
                ?: ancestor.parent()?.children()?.firstOrNull { it.normalName() == "h3" }
            if (heading != null) return heading.text()
        }
        return null
    }
}
