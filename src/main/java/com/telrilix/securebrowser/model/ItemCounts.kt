package com.telrilix.securebrowser.model

/** The counts shown on the personal page. */
class ItemCounts(val favoriteCount: Int, val historyCount: Int, val downloadCount: Int)
