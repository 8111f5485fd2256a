package app.util

import app.browser.viewmodel.HistorySearchRequest

/** What the history screen asks for (see app.browser.viewmodel.HistorySearchRequest). */
typealias SearchRequest = HistorySearchRequest
