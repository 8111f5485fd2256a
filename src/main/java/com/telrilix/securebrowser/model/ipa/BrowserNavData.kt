/*
 * Models the home navigation data as two flat lists, modes and websites, joined by Website.modeId
 * to Mode.id rather than nested. Both nested classes are Serializable, so a Mode can travel in an
 * intent extra. Their @Transient fields hold layout state that the screens compute after loading,
 * and those fields are left out of Java serialization. Each is-prefixed flag also has an alias
 * property without the prefix, and both names read and write the same field.
 */
package com.telrilix.securebrowser.model.ipa

import app.net.NetClient
import java.io.Serializable

/**
 * The home navigation data the backend serves (nav_agent.js): the modes (sections of the home
 * page and of the full site list) and their websites, matched by Website.modeId == Mode.id.
 */
class BrowserNavData {
    var mode: List<Mode> = emptyList()
    var website: List<Website> = emptyList()

    /**
     * A section. display tells how its websites are laid out on the home page: "2" and "3" in
     * pairs, "4" as a card, anything else as a grid of logos.
     */
    class Mode(
        var id: Int = 0,
        var name: String = "",
        var display: String? = null,
        var sort: Int = 0,
    ) : Serializable {
        /** Position among the modes as the home page shows them. */
        @Transient
        var modePosition: Int = 0

        /** Whether the full site list shows this mode as the chosen one. */
        @Transient
        var isCheck: Boolean = false

        // For isCheck, Kotlin already generates a setter named setCheck, and the check property
        // would generate the same name, so this setter gets its own JVM name to avoid the clash.
        @set:JvmName("setCheckFlag")
        var check: Boolean
            get() = isCheck
            set(value) { isCheck = value }
    }

    /**
     * A site. style marks it ("1" plain, "2" hot, "3" new, "4" recommended); isOpen 0 opens it in
     * the browser, any other value outside the app. md5 names its logo file when the logos are
     * delivered as files. A website with only a modeId and a name is a section header of the full
     * site list.
     */
    class Website(
        var modeId: Int = 0,
        var name: String = "",
        var domain: String = "",
        var logo: String = "",
        var md5: String = "",
        var style: String = "1",
        var tips: String = "",
        var isOpen: Int = 0,
        var type: Int = 0,
        var sort: Int = 0,
    ) : Serializable {
        /** Position inside its mode on the home page (its rank in rank lists). */
        @Transient
        var index: Int = 0

        /** The last website of a card mode: the card's rounded bottom. */
        @Transient
        var isBottomAll: Boolean = false

        /** The last and the second last website of a mode laid out in pairs. */
        @Transient
        var isLast: Boolean = false

        @Transient
        var isSecondLast: Boolean = false

        /** The date header text of a row in a dated list; empty for a site. */
        @Transient
        var dateTitle: String = ""

        /**
         * The same setter clash as in Mode applies to bottomAll, last and secondLast, so each of
         * them gets a renamed setter.
         */
        @set:JvmName("setBottomAllFlag")
        var bottomAll: Boolean
            get() = isBottomAll
            set(value) { isBottomAll = value }

        @set:JvmName("setLastFlag")
        var last: Boolean
            get() = isLast
            set(value) { isLast = value }

        @set:JvmName("setSecondLastFlag")
        var secondLast: Boolean
            get() = isSecondLast
            set(value) { isSecondLast = value }

        /** The logo's address: a relative logo path is served by the app's backend. */
        fun getProcessedLogo(): String = when {
            // An empty logo stays empty instead of turning into the bare host address.
            logo.isEmpty() -> ""
            logo.startsWith("http://") || logo.startsWith("https://") || logo.startsWith("/") -> logo
            else -> NetClient.host.trimEnd('/') + "/" + logo
        }
    }
}
