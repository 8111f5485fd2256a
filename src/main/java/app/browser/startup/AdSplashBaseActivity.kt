/*
 * Splash ad state for start-up screens: adEntity is another name for the inherited screenData, so
 * setting either changes both.
 */
package app.browser.startup

import app.update.UpdateCheckBase
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.widget.SplashADView

/**
 * Base of the screens that show a splash ad: the ad's data, its overlay and whether it is on
 * screen. An ad that links to an APK is fetched by the update download, hence UpdateCheckBase.
 */
abstract class AdSplashBaseActivity : UpdateCheckBase() {

    /** The ad being shown, the screen's [screenData]; a click opens its domain. */
    var adEntity: AppConfigBean.ScreenData?
        get() = screenData
        set(value) { screenData = value }

    /** The overlay of the ad being shown. */
    var currentSplashWindow: SplashADView? = null

    /** Set once the ad has been seen. */
    var isAdShowing = false

    /**
     * Splash screens draw no toolbar, so every subclass gets false here.
     */
    override fun hasToolbar(): Boolean = false
}
