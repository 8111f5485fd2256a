package com.telrilix.securebrowser.model

/**
 * One page of a tab's saved history.
 */
class PageItem(val url: String)
