/*
 * Applies one observed browser value to the activity's views, with the kind chosen at construction
 * deciding which.
 */
package home

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.UrlUtils
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.launch

/**
 * Reacts to the browser's state, by kind: 0 incognito mode and 2 the current URL switch between
 * the home and web bars; 1 the loading flag shows or hides the progress bar; 3 the loaded home
 * sites fill the home list.
 */
class BrowserStateCallback(private val activity: BrowserActivity, private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Kind 3 and every unmatched kind fall to the else branch, which runs setupSiteList in the
        // lifecycle scope.
        when (kind) {
            // Ignores the value and rereads the view model's current URL.
            0 -> activity.setHomeMode(UrlUtils.isHomePage(activity.browserViewModel().currentUrl.value))
            // Only Boolean true shows the bar; false or null hide it with INVISIBLE, which keeps
            // its space.
            1 -> activity.topBrowserBinding.progressBar.visibility =
                if (value == true) View.VISIBLE else View.INVISIBLE
            // A value that is neither a String nor null throws ClassCastException.
            2 -> activity.setHomeMode(UrlUtils.isHomePage(value as String?))
            else -> activity.lifecycleScope.launch { activity.setupSiteList(value as List<Any>?) }
        }
        return Unit
    }
}
