/*
 * Holds the app config read from the backend. Every list and the notice start as null, so a field
 * missing from the reply stays null and readers must check it; flags and intervals default to
 * false or 0. The nested classes are the rows of each list, and Area and ScreenData are
 * Serializable so they can be written with Java serialization.
 */
package com.telrilix.securebrowser.model.ipa

import java.io.Serializable

/**
 * The app config of /conf/v1/app.js: the home page's sites (square, squarePage), the suggested
 * history rows, the VPN areas, the splash ads (screen) and the settings that go with them.
 */
class AppConfigBean {
    var square: List<Square>? = null
    var squarePage: List<SquarePage>? = null
    var history: List<History>? = null
    var area: List<Area>? = null
    var screen: List<ScreenData>? = null
    /** Backup API domains, comma separated. */
    var pollDomain: String? = null
    /** Minutes between two splash ads shown on returning to the app. */
    var wakeInterval: Int = 0
    var splashAd: Boolean = false
    var forceUpdate: Boolean = false
    /** Area name → logo URL, for the navigation page. */
    var areaMap: Map<String, String>? = null
    /** The launch notice the browser shows (null: none). */
    var notice: NoticeBean? = null

    /** A site tile of the home page. */
    class Square {
        /**
         * Every string of the nested rows starts empty, so a missing key gives an empty string
         * rather than null.
         */
        var domain: String = ""
        var name: String = ""
        var processedLogo: String = ""
    }

    /** A site of the home page's second page. */
    class SquarePage {
        var domain: String = ""
        var name: String = ""
        var processedLogo: String = ""
    }

    /** A suggested history row; top is its 1-based place in the list, 0 for the end. */
    class History {
        var domain: String = ""
        var name: String = ""
        var processedLogo: String = ""
        var top: Int = 0

        fun isTop(): Int = top
    }

    /** A VPN area. */
    class Area(
        var name: String = "",
        var processedLogo: String = ""
    ) : Serializable

    /** A splash ad: the page it opens and its image; splashAd marks an ad picked for the splash. */
    class ScreenData(
        var domain: String = "",
        var processedLogo: String = "",
        var splashAd: Boolean = false
    ) : Serializable
}
