package com.telrilix.securebrowser.model.ipa

/**
 * A launch notice from the config: a title, an image or a text, an optional link, and the minimum
 * minutes between two showings (0 or null: every launch).
 */
class NoticeBean(
    var title: String? = null,
    var urlPath: String? = null,
    var image: String? = null,
    var content: String? = null,
    var intervalMin: Int? = null
)
