package com.telrilix.securebrowser.model

/** A visited page: a row of `visit_history`, one per url. */
class VisitHistoryEntity {
    var id: Long = 0L
    var url: String = ""
    var title: String = ""
    var topleveldomain: String = ""
    var date: Long = 0L
    var visitType: Int = 0
    /** Not stored; looked up for display. */
    var faviconUrl: String = ""
    /** Not stored: non-empty for the date header rows of the history list. */
    var dateTitle: String = ""
    /** Not stored: true for ad rows mixed into the history list. */
    var isHistoryAd: Boolean = false
}
