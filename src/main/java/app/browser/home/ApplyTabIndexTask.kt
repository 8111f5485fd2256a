/*
 * Moves a tab to the front of both the app's tab item list and the activity's fragment list, then
 * asks the activity to show the front tab. Items and fragments are matched by tab id. When the tab
 * has no fragment, a new one is created, and the replace flag is raised only for that one
 * showCurrentTab call.
 */
package app.browser.home

import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.ppa.AndroidApplication

/**
 * Brings the tab at [index] of the tab list to the front and shows it, as picking it in the tab
 * switcher does; -1 (no such tab) changes nothing.
 */
class ApplyTabIndexTask(private val activity: BrowserActivity, private val index: Int) {
    operator fun invoke() {
        if (index < 0) return
        // index must lie within registeredItems. For example, index 2 of [A, B, C] gives [C, A,
        // B].
        val item = AndroidApplication.registeredItems.removeAt(index) as BrowserTabItem
        AndroidApplication.registeredItems.add(0, item)
        val tabs = BrowserActivity.tabFragmentsStore!!
        val fragment = tabs.firstOrNull { it.tabId == item.uniqueId }
        if (fragment != null) {
            tabs.remove(fragment)
            tabs.add(0, fragment)
        } else {
            // No fragment yet for this tab: a fresh one is added to the container at index 0.
            BrowserActivity.replaceFragmentStatic = true
            tabs.add(0, BrowserTabController())
        }
        activity.showCurrentTab()
        // Added once: the next showCurrentTab shows it.
        BrowserActivity.replaceFragmentStatic = false
    }
}
