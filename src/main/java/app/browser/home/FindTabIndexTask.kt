/*
 * Every registered item is cast to BrowserTabItem, so the cast fails on any other kind of item;
 * when ids repeat, the first match wins.
 */
package app.browser.home

import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.ppa.AndroidApplication

/** The position in the tab list of the tab with id [tabId]; -1 when no open tab has it. */
class FindTabIndexTask(private val activity: BrowserActivity, private val tabId: String) {
    operator fun invoke(): Int =
        AndroidApplication.registeredItems.indexOfFirst { (it as BrowserTabItem).uniqueId == tabId }
}
