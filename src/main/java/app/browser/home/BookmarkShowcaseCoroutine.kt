/*
 * Checks whether the given URL already has a bookmark, and when none is found it sets up the
 * floating circle button to bookmark the current page, then may show a showcase guide anchored on
 * that button. The lookup runs on Dispatchers.IO through PageLoadCoroutine, and all view work
 * happens after it resumes. Two AppPrefs delegated properties and the activity's isFirstLoad flag
 * decide whether the guide appears; this code sets that flag right before showing the guide.
 */
package app.browser.home

import me.toptas.fancyshowcase.internal.FocusedView as ViewFocusTarget
import app.misc.ActionClickListener
import app.misc.AppPrefs
import me.toptas.fancyshowcase.internal.Properties as ShowcaseConfig
import me.toptas.fancyshowcase.internal.AndroidProperties as ShowcaseViewConfig
import util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.toptas.fancyshowcase.FancyShowCaseView

class BookmarkShowcaseCoroutine(
    val activity: AbstractBrowserHome,
    val url: String
) {
    suspend fun run() {
        // The title is read before the IO switch, so it belongs to the tab that was current at
        // call time; it is force-unwrapped only in the no-bookmark branch, where a null title
        // would throw.
        val pageTitle = AbstractBrowserHome.currentTab().pageTitle
        val bookmark = withContext(Dispatchers.IO) { PageLoadCoroutine(activity, url).invoke() }
        if (bookmark == null) {
            val title = pageTitle!!
            val prefs = AppPrefs.instance
            val properties = AppPrefs.delegatedProperties
            val property = properties[23]
            val guideShownPref = AppPrefs.bookmarkGuideShownPref
            guideShownPref.readProperty(prefs, property)
            val button = activity.binding.circleButton
            ViewUtils.show(button)
            activity.binding.circleButton.setAlpha(1.0f)
            val fadingButton = activity.binding.circleButton
            // This restarts the fade timer: the pending fade runnable is removed before it is
            // reposted, so the button stays fully visible for 5000 ms after the latest call rather
            // than the first.
            fadingButton.fadeHandler.removeCallbacks(fadingButton.fadeRunnable)
            fadingButton.fadeHandler.postDelayed(fadingButton.fadeRunnable, 5000)
            activity.binding.circleButton.setOnClickListener(ActionClickListener(activity, url, title, 5))

            // The guide for the bookmark button is shown only once
            if ((guideShownPref.readProperty(prefs, properties[23]) as Boolean) || activity.isFirstLoad) return
            if (!(AppPrefs.showGuidePref.readProperty(prefs, properties[22]) as Boolean)) return

            // The flag is set before show, so any later call on the same activity returns early at
            // the isFirstLoad check.
            activity.isFirstLoad = true
            val config = ShowcaseConfig()
            val viewConfig = ShowcaseViewConfig()
            val targetButton = activity.binding.circleButton
            config.focusTarget = ViewFocusTarget(targetButton)
            config.focusAnimationEnabled = true
            config.touchOnFocusEnabled = true
            config.backgroundColor = activity.getColor(activity.themeColorRes.value.toInt())
            val inflateListener = ShowcaseListener(activity, 0)
            config.customViewRes = 2131558460
            config.viewInflateListener = inflateListener
            config.closeOnTouch = true
            val dismissListener = ShowcaseListener(activity, 1)
            config.dismissListener = dismissListener
            config.delayMillis = 1000
            val fancyShowCaseView = FancyShowCaseView(activity, config, viewConfig)
            activity.showcaseView = fancyShowCaseView
            fancyShowCaseView.show()
        }
    }
}
