/*
 * Shows the night mode tip as a toast at most once: the stored flag is checked and then set before
 * the toast, so every later run returns at the first check.
 */
package app.browser.home

import app.misc.AppPrefs
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.CoroutineScope

/** Tells once that night mode is on; the tip is not shown again after that. */
class NightModeTipAction(private val activity: BrowserActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (AppPrefs.nightModeTipShown) return
        AppPrefs.nightModeTipShown = true
        Toaster.show(activity.getString(R.string.night_mode_tip))
    }
}
