/*
 * Holds one history row or a row that is not stored: a date header when dateTitle is set, or an ad
 * when isHistoryAd is true. isAdvisory is the same flag under another name.
 */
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

    /** Whether this is a date header row. */
    val isDateTitle: Boolean
        get() = dateTitle.isNotEmpty()
    /** Not stored: true for ad rows mixed into the history list. */
    var isHistoryAd: Boolean = false

    /** An ad row under its other name. */
    var isAdvisory: Boolean
        get() = isHistoryAd
        set(value) { isHistoryAd = value }

    /**
     * An empty row whose fields are set afterwards.
     */
    constructor()

    /** A row that is not stored: an ad entry of the history list, shown at [time]. */
    constructor(url: String, title: String, time: Long, isAdvisory: Boolean, faviconUrl: String) {
        // id stays 0 and dateTitle stays empty, so this ad row is never a date header.
        this.url = url
        this.title = title
        this.date = time
        this.isHistoryAd = isAdvisory
        this.faviconUrl = faviconUrl
    }
}
