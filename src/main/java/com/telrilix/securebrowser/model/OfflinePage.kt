/*
 * Holds one saved page or, when dateTitle is non-empty, a date header row; the page fields start
 * empty or 0.
 */
package com.telrilix.securebrowser.model

import android.net.Uri

/**
 * A page saved for offline reading: a row of `offlinepage`. An entry made with only a
 * [dateTitle] is a date header of the list, not a page.
 */
class OfflinePage(var dateTitle: String = "") {
    var id: Long = 0L
    var fileName: String = ""
    var url: String = ""
    var totalSize: Long = 0L
    var uri: Uri? = null
    var createTime: Long = 0L

    val isTitleDate: Boolean get() = dateTitle.isNotEmpty()
}
