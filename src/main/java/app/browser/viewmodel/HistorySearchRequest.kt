package app.browser.viewmodel

/** What the history screen asks for: the newest visits ([RecentRequest]) or a keyword search ([KeywordSearchRequest]). */
sealed interface HistorySearchRequest
