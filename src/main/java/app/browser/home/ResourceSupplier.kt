/*
 * Acts as a no-argument supplier whose result is picked by the kind fixed at construction. It can
 * return dialogs from DeployUtil, localised strings, the Adblock settings, a list of bar icons or
 * a list of four resolved colours. Any other kind refreshes the activity's views and returns Unit.
 */
package app.browser.home

import android.widget.ImageView
import app.bitmap.DeployUtil
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage

class ResourceSupplier(
    private val activity: AbstractBrowserHome,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> DeployUtil.createDialog(activity, activity.getString(2131886621))
        1 -> DeployUtil.createDialog(activity, null)
        2 -> activity.getString(2131886746)
        3 -> activity.getString(2131886749)
        4 -> activity.getString(2131886311)
        5 -> activity.getString(2131886672)
        // Stored Adblock settings are returned when load gives a non-null value, and otherwise the
        // defaults for this activity are returned.
        6 -> AdblockHelper.get().getStorage().load()
            ?: AdblockSettingsStorage.getDefaultSettings(activity)
        // Ten views from the bottom, homepage and top bars come back in a fixed order, and the VPN
        // icon is cast so that the list is typed as ImageViews.
        7 -> kotlin.collections.listOf(
            activity.bottomBrowserBinding.backButton,
            activity.bottomBrowserBinding.forwardButton,
            activity.bottomBrowserBinding.homeIcon,
            activity.bottomBrowserBinding.tabsIcon,
            activity.bottomHomepageBinding.bookmarkIcon,
            activity.bottomHomepageBinding.menuIcon,
            activity.bottomHomepageBinding.modeIcon,
            activity.bottomHomepageBinding.vpnIcon as ImageView,
            activity.topBrowserBinding.securityIcon,
            activity.topBrowserBinding.reloadButton
        )
        // The colours are resolved against this activity's theme at call time, so each call
        // returns freshly looked-up ints.
        8 -> kotlin.collections.listOf(
            androidx.core.content.ContextCompat.getColor(activity, 2131100557),
            androidx.core.content.ContextCompat.getColor(activity, 2131100558),
            androidx.core.content.ContextCompat.getColor(activity, 2131100559),
            androidx.core.content.ContextCompat.getColor(activity, 2131100544)
        )
        else -> {
            activity.refreshViews()
            Unit
        }
    }
}
