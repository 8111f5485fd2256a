package com.telrilix.securebrowser.model

/** A bookmark folder: a row of `book_mark_category`. An id of 0 lets the database pick one. */
class BookMarkCategoryEntity(
    var categoryId: Long = 0L,
    var categoryName: String? = null,
    var date: Long = System.currentTimeMillis(),
) {
    /** A new folder named [name]. */
    constructor(name: String?, createdAt: Long = System.currentTimeMillis()) : this(categoryName = name, date = createdAt)
}
