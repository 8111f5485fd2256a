/*
 * Returns Unit whatever the kind, so a dialog's cancel path can call it with no side effects.
 */
package app.browser.home

import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * The cancel action of the browser screen's dialogs, by kind. Kind 1 (the "already on the home
 * page" dialog) only lets the dialog close; nothing else changes.
 */
class DismissCallback(
    private val activity: BrowserActivity,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = Unit
}
