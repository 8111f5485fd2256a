/*
 * A no-argument action object for dialogs; invoking it changes nothing and returns Unit, whatever
 * its kind.
 */
package app.browser.home

import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * The cancel action of the browser screen's yes / no questions, by kind. Kind 0 (keep the
 * bookmark) leaves everything as it is; the question just closes.
 */
class BrowserActivityAction(
    private val activity: BrowserActivity,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = Unit
}
