/*
 * Describes the history screen's request for its newest visits, with the row cap kept in the
 * shared RECENT_LIMIT constant.
 */
package app.browser.viewmodel

import app.util.SearchRequest

/**
 * The newest history rows. id is the reference time (ms) the history screen passes; the rows are
 * the newest ones, at most RECENT_LIMIT of them.
 */
class RecentRequest(val id: Long) : SearchRequest {
    companion object {
        const val RECENT_LIMIT = 500L
    }
}
