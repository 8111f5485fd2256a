package com.telrilix.securebrowser.model

/** A bookmark: a row of `book_mark`, keyed by url; [categoryId] is its folder or null. */
class BookMarkEntity(
    var categoryId: Long?,
    var url: String,
    var title: String,
    var icon: String = "",
    var date: Long = System.currentTimeMillis(),
) {
    /** Not stored: true for the entry that stands for a folder (category) in the list. */
    var isFolder: Boolean = false

    /** Not stored: the folder's name, for folder entries and for bookmarks added to a folder. */
    var categoryName: String? = null

    /** Not stored: the folder an imported bookmark sat in within its file (its categoryName). */
    var categoryNameBookMarkList: String?
        get() = categoryName
        set(value) { categoryName = value }

    /** Not stored: true for entries that came from a search. */
    var isFromSearch: Boolean = false
}
