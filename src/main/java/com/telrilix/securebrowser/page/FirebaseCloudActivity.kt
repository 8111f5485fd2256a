/*
 * Shows a splash ad from the URL passed in the intent, with this screen acting as the ad's event
 * listener. The ad data from the intent is stored as adEntity before the ad view is built, so a
 * click can pass it to openDomain. An impression raises the shown count and records the time of
 * the last ad. Dismissal, skip or failure clear the ad state and close the screen without
 * animation.
 */
package com.telrilix.securebrowser.page

import android.os.Build
import android.os.Bundle
import app.misc.AppPrefs
import app.ads.AdEventListener
import app.browser.startup.AdSplashBaseActivity
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.widget.SplashADView

class FirebaseCloudActivity : AdSplashBaseActivity(), AdEventListener {

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun hasToolbar(): Boolean = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val adUrl = intent.getStringExtra("argument_url")
        val adData = if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the typed lookup is used; below that, the safe cast turns an extra of
            // another type into null.
            intent.getSerializableExtra("key_extra", AppConfigBean.ScreenData::class.java)
        } else {
            intent.getSerializableExtra("key_extra") as? AppConfigBean.ScreenData
        }
        adEntity = adData as AppConfigBean.ScreenData?

        if (adUrl != null) {
            // This activity is passed in as the listener, so the ad's events arrive in the
            // callbacks below.
            SplashADView(this, adUrl, this)
        } else {
            // With no URL there is nothing to show, so the screen closes at once.
            finish()
        }
    }

    override fun onAdImpression() {
        isAdShowing = true
        AppPrefs.adShowCount += 1
        AppPrefs.lastAdTime = System.currentTimeMillis()
    }

    override fun onAdDismissed() {
        adEntity = null
        currentSplashWindow = null
        finish()
    }

    override fun onAdSkipped() {
        adEntity = null
        currentSplashWindow = null
        finish()
    }

    override fun onAdFailed() {
        adEntity = null
        currentSplashWindow = null
        finish()
    }

    /**
     * adEntity is handed to openDomain before finish().
     */
    override fun onAdClicked() {
        openDomain(adEntity)
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0) // Transição sem animação
    }
}
