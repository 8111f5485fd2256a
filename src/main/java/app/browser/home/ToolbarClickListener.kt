/*
 * One listener class serves several views; the kind fixed at construction picks the branch, and a
 * kind outside 0 to 5 makes clicks do nothing.
 */
package app.browser.home

import android.content.Intent
import android.view.View
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.page.HomePersonalActivity
import com.telrilix.securebrowser.page.scan.CameraScannerActivity

/**
 * The bars of the browser screen, by kind: 0 the page title, 1 the home search field, 2 the search
 * label open the search screen; 3 the search bar's right icon opens the scanner; 4 the avatar opens
 * the personal page; 5 the tab button shows the tab switcher.
 */
class ToolbarClickListener(private val activity: BrowserActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // The clicked view is passed on, as it is to showTabs below.
            0, 1, 2 -> activity.goSearch(v)
            3 -> activity.startActivity(Intent(activity, CameraScannerActivity::class.java))
            4 -> {
                val intent = Intent(activity, HomePersonalActivity::class.java)
                // The current tab's title goes to the personal page under the "page_title" extra,
                // read when the click happens, not when the listener is made.
                intent.putExtra("page_title", AbstractBrowserHome.currentTab().pageTitle)
                activity.startActivity(intent)
            }
            5 -> activity.showTabs(v)
        }
    }
}
