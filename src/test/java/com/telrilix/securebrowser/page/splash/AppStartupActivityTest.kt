/*
 * Robolectric tests of the consent screen shown at app start and of where it leads. launch()
 * builds AppStartupActivity and idles the main looper so its dialog content is on screen. Tests
 * then search every window root, because the consent controls and text live in a dialog window
 * rather than the activity's content view. Accepting stores the flag in AppPrefs and starts
 * FirebaseDeployActivity; the privacy link opens FrameLayoutActivity on a bundled asset page;
 * declining keeps the user on the screen.
 */
package com.telrilix.securebrowser.page.splash

import android.os.Looper
import android.text.Spanned
import android.webkit.WebView
import android.widget.TextView
import app.startup.ui.AgreementLinkSpan
import app.misc.AppPrefs
import app.misc.CrashHandler
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartupActivityTest {

    @org.junit.Before
    fun firstLaunch() {
        // The key-value store is a process-wide object: each test starts as a first launch.
        AppPrefs.isPrivacyAccepted = false
    }

    private fun launch(): AppStartupActivity {
        val activity = Robolectric.buildActivity(AppStartupActivity::class.java).setup().get()
        // The 300 ms idle lets work posted with a delay during setup run before the test reads the
        // screen.
        Screens.idle(300)
        return activity
    }

    @Test
    fun appStartsAndAsksForConsent() {
        val app = RuntimeEnvironment.getApplication()
        // Before any activity starts, the application has set itself as
        // AndroidApplication.instance, created the mmkv directory under filesDir and installed
        // CrashHandler as the default uncaught-exception handler.
        assertSame(app, AndroidApplication.instance)
        assertTrue(File(app.filesDir, "mmkv").isDirectory)
        assertSame(CrashHandler, Thread.getDefaultUncaughtExceptionHandler())

        val activity = launch()
        val texts = Screens.texts(activity).joinToString("\n")
        assertTrue(texts, texts.contains(activity.getString(R.string.link_privacy_policy)))
        // Nothing is started while consent is still pending.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun acceptingStoresConsentAndLeadsOn() {
        val activity = launch()
        // firstNotNullOf fails the test if no window root holds the permit button.
        Screens.roots(activity).firstNotNullOf { it.findViewById(R.id.button_permit_connect) }.performClick()
        Screens.idle()

        assertTrue(AppPrefs.isPrivacyAccepted)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FirebaseDeployActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        // Once accepted, the next launch goes straight on without asking.
        launch()
        // nextStartedActivity removes each intent as it is read; the first intent was already
        // taken above, so this one comes from the second launch.
        assertEquals(FirebaseDeployActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyLinkOpensThePolicyPage() {
        val activity = launch()
        val content = Screens.roots(activity).firstNotNullOf { it.findViewById<TextView>(R.id.text_splash_dialog_content) }
        val text = content.text as Spanned
        // The span's onClick is called directly, as a tap on the linked words would, and records
        // an intent instead of starting the page.
        text.getSpans(0, text.length, AgreementLinkSpan::class.java).first().onClick(content)

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The page is built from the recorded intent, so its extras decide which page
        // FrameLayoutActivity shows.
        val page = Robolectric.buildActivity(FrameLayoutActivity::class.java, next).setup().get()
        Screens.idle()
        // single() fails if the page holds no WebView or more than one.
        val webView = Screens.views(page.window.decorView).filterIsInstance<WebView>().single()
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).lastLoadedUrl)
        // Besides the loaded URL, the asset itself must exist and contain the policy heading.
        assertTrue(page.assets.open("privacy_policy.html").reader().readText().contains("Privacy Policy"))
    }

    @Test
    fun decliningAsksAgainAndKeepsTheUserThere() {
        val activity = launch()
        Screens.roots(activity).firstNotNullOf { it.findViewById(R.id.button_decline_permit) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Declining shows the state_process text in one of the windows while the consent flag
        // stays false and nothing new is started.
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.state_process)))
        assertFalse(AppPrefs.isPrivacyAccepted)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
