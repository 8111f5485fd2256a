/*
 * Acts as a one-argument callback whose branch is picked by the mode fixed at construction, and
 * casts its argument to the type that branch expects. Mode 0 restyles the bars, icons, labels,
 * status bar and navigation bar for the night-mode flag it is given. Mode 1 opens the area dialog,
 * and mode 2 runs a page-security check for a non-empty query. Any other mode shows a search
 * engine's icon and starts a background tint of a label from that icon. Branches with no result of
 * their own return Unit.
 */
package app.browser.home

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.palette.graphics.Palette
import app.util.AppProvider
import app.util.UrlUtils
import app.util.launchMain
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import app.binding.MainBinding
import app.dispatch3.ListenerDispatcher
import app.emoji.EmojiTintTask
import app.misc.AppPrefs
import app.search.suggest.SearchEngine
import util.ViewUtils

class HomeUpdateHandler(
    private val activity: BrowserActivity,
    private val mode: Int
) : (Any?) -> Any? {

    /**
     * An argument of the wrong type for the mode throws ClassCastException, for example a String
     * passed with mode 0.
     */
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            val isNightMode = p1 as Boolean
            val context = activity
            // Night mode shows the imgmask overlay and takes the first drawable and background of
            // each pair, while day mode hides it and takes the others.
            if (isNightMode) {
                ViewUtils.show((context.binding as MainBinding).imgmask)
                context.bottomBrowserBinding.modeIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, 2131230845, context.theme
                    )
                )
                context.bottomBrowserBinding.menuIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, 2131230964, context.theme
                    )
                )
                context.topBrowserBinding.searchBox.setBackgroundResource(2131230875)
            } else {
                ViewUtils.hide((context.binding as MainBinding).imgmask)
                context.bottomBrowserBinding.modeIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, 2131230846, context.theme
                    )
                )
                context.bottomBrowserBinding.menuIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, 2131230965, context.theme
                    )
                )
                context.topBrowserBinding.searchBox.setBackgroundResource(2131230874)
            }
            // Incognito comes from the current tab, and the home page is recognised only by an
            // exact match with the bundled asset URL, and both choose the colours below.
            val incognitoMode = AbstractBrowserHome.currentTab().isIncognitoMode
            val isHomePage = "file:///android_asset/index.html" ==
                (context.searchViewModel.currentUrl.value as String?)
            val iconColorRes = if (incognitoMode) 2131099735 else 2131100575
            val icons = context.tintedIcons.value as List<ImageView>
            // The colour is resolved with the first icon's context, so the list must not be empty,
            // and every icon then gets the same SRC_IN filter, which replaces its own colour.
            val iconColor = ContextCompat.getColor(icons[0].context, iconColorRes)
            for (icon in icons) {
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            }
            arrayOf<View>(
                context.bottomBrowserBinding.bottomBar,
                context.topBrowserBinding.topBar,
                context.bottomHomepageBinding.bottomBar
            ).forEach { view ->
                val resId = if (incognitoMode) 2131099721 else 2131099759
                view.setBackgroundColor(
                    ContextCompat.getColor(
                        AppProvider.getApp(), resId
                    )
                )
            }
            // The `?.let` skips any null label, so only the labels that are present get a text
            // colour.
            arrayOf<TextView?>(
                context.bottomBrowserBinding.tabCount,
                context.topBrowserBinding.urlField,
                context.bottomHomepageBinding.tabCount as TextView?
            ).forEach { label ->
                label?.let {
                    val resId = if (incognitoMode) 2131099735 else 2131100575
                    it.setTextColor(
                        ContextCompat.getColor(
                            AppProvider.getApp(), resId
                        )
                    )
                }
            }
            context.updateTextColors()
            val barConfig = ImmersionBar.with(context)
            // Dark status-bar text is used in day mode and light text in night mode.
            barConfig.statusBarDarkFont(!isNightMode)
            // Incognito takes priority over the home page: an incognito tab showing the home page
            // gets the incognito colour, not the home-page one.
            val contentResId = if (incognitoMode) {
                2131099721
            } else if (isHomePage) {
                2131099738
            } else {
                2131099759
            }
            barConfig.statusBarColor(contentResId)
            barConfig.navigationBarColor(if (incognitoMode) 2131099721 else 2131099759)
            // The settings collected on barConfig take effect only through this call.
            barConfig.init()
            if (isNightMode) {
                // The tip is launched only in night mode, and only while
                // AppPrefs.nightModeTipShown is false.
                if (!AppPrefs.nightModeTipShown) {
                    launchMain(context, NightModeTipAction(context))
                }
            }
            Unit
        }
        1 -> activity.showAreaDialog(p1 as AppConfigBean.Area)
        2 -> {
            val searchQuery = p1 as String?
            if (!UrlUtils.isEmpty(searchQuery)) {
                activity.checkPageSecurity(searchQuery!!)
            }
            Unit
        }
        else -> {
            val searchEngine = p1 as SearchEngine
            // The engine must carry an icon, because a null icon throws here before any view
            // changes.
            val bitmap = searchEngine.icon!!
            val roundedImageView = activity.topHomepageBinding.engine as RoundedImageView
            val imageView = activity.topHomepageBinding.searchLabelCenter
            // The bitmap is shown at once, while a Palette built from the same bitmap goes to
            // EmojiTintTask on the shared thread-pool executor, with searchLabelCenter wrapped in
            // ListenerDispatcher kind 2.
            roundedImageView.setImageBitmap(bitmap)
            val paletteBuilder = Palette.Builder(bitmap)
            EmojiTintTask(
                paletteBuilder,
                ListenerDispatcher(imageView, 2)
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap)
            Unit
        }
    }
}
