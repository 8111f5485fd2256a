package app.browser.viewmodel

import app.util.SearchRequest

/**
 * The history rows whose title or URL contains query.
 */
class KeywordSearchRequest(val query: String) : SearchRequest
