package app.storage

/** The browsing history that search suggestions come from. */
interface HistoryStorage {
    /** Visited pages whose URL or title contains query, most recent first, at most limit. */
    suspend fun getSuggestions(query: String, limit: Int): List<HistoryEntry>

    /** A visited page. */
    class HistoryEntry(val url: String, val title: String?)
}
