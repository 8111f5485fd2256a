package com.telrilix.securebrowser.model.newhome

import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.model.ipa.BrowserNavData

/**
 * A row of the home site grid. type: 10 the header of a grid mode, 11 the header of any other
 * mode, 1 a site of a grid, 2 and 3 a site shown in pairs, 4 a site of a card. A header carries
 * its mode; a site its website, or a square (a quick-access tile of the app config), which takes
 * precedence.
 */
class NewHomeDataBean(
    val type: Int,
    val mode: BrowserNavData.Mode? = null,
    val website: BrowserNavData.Website? = null,
    val square: AppConfigBean.Square? = null,
) {
    /** A site row: [data] is its website. */
    constructor(type: Int, data: BrowserNavData.Website?) : this(type, website = data)
}
