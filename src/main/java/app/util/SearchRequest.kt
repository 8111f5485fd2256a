package app.util

/**
 * What the history list shows: the newest visits, or the visits matching a keyword.
 */
interface SearchRequest
