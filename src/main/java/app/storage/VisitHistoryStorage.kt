/*
 * Reads matching visit rows through the DAO's database and turns them into suggestion entries.
 */
package app.storage

import androidx.room.util.performSuspending
import app.dao.VisitHistoryDao
import app.database.queries.ParamQueryMapper
import com.telrilix.securebrowser.model.VisitHistoryEntity

/** The browsing history of the visit_history table, as the search suggestions read it. */
class VisitHistoryStorage(private val dao: VisitHistoryDao) : HistoryStorage {

    @Suppress("UNCHECKED_CAST")
    override suspend fun getSuggestions(query: String, limit: Int): List<HistoryStorage.HistoryEntry> {
        // Wraps the query as %query%, so the match may fall anywhere in the text.
        val rows = performSuspending(dao.database, true, false, ParamQueryMapper("%$query%", 11)) as List<VisitHistoryEntity>
        // Sorting and the limit apply in memory after every match is loaded: 30 matches with a
        // limit of 5 keep the 5 newest by date.
        return rows.sortedByDescending { it.date }.take(limit).map { HistoryStorage.HistoryEntry(it.url, it.title) }
    }
}
