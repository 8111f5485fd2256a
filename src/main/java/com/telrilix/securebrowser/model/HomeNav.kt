package com.telrilix.securebrowser.model

/** A home navigation tile: a row of `home_nav`, keyed by url. */
class HomeNav(
    var url: String,
    var name: String,
    var coverUrl: String?,
    var md5: String,
    var color: String?,
    var order: Int,
    var recommend: Int?,
    var type: Int?,
    var duck: Boolean,
)
