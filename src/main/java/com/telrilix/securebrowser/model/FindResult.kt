package com.telrilix.securebrowser.model

/**
 * One report of a find-in-page search: the index of the highlighted match (from 0), the number of
 * matches, and whether the WebView has finished counting them.
 */
class FindResult(
    val activeMatchOrdinal: Int,
    val numberOfMatches: Int,
    val isDoneCounting: Boolean,
)
