/*
 * Holds a bookmark folder; the secondary constructor builds a new unsaved folder, with id 0, from
 * just a name and a time.
 */
package com.telrilix.securebrowser.model

/** A bookmark folder: a row of `book_mark_category`. An id of 0 lets the database pick one. */
class BookMarkCategoryEntity(
    id: Long = 0L,
    var categoryName: String? = null,
    timeStamp: Long = System.currentTimeMillis(),
) {
    var categoryId: Long = id
    var date: Long = timeStamp

    /** A new folder named [name]. */
    constructor(name: String?, createdAt: Long = System.currentTimeMillis()) : this(categoryName = name, timeStamp = createdAt)
}
