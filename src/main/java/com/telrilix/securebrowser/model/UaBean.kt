package com.telrilix.securebrowser.model

/** A user agent the user can pick: a row of `ua_bean`. An id of 0 lets the database pick one. */
class UaBean(
    var id: Long = 0L,
    var uaName: String,
    var uaValue: String,
    var isSelected: Boolean = false,
    var isSystem: Boolean = false,
    var date: Long = System.currentTimeMillis(),
)
