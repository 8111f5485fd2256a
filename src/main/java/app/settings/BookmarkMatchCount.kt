/*
 * Counts the bookmarks that match a search by running the search and taking its size.
 */
package app.settings

import androidx.room.util.performSuspending
import app.database.queries.ParamQueryMapper

/**
 * The number of bookmarks whose title or URL contains [query] (the bookmark search of
 * ParamQueryMapper kind 6), read through [fragment]'s view model.
 */
suspend fun matchCount(query: String, fragment: BaseFragment): Int? {
    val dao = fragment.viewModel.bookmarkDao
    // Runs read-only, outside a transaction; a null result gives null.
    return (performSuspending(dao.database, true, false, ParamQueryMapper(query, 6)) as List<*>?)?.size
}
