/*
 * Opens the settings screens one at a time in FrameLayoutActivity, each chosen by a FragmentParams
 * extra, and follows the app's own navigation. A tapped row starts the next screen, which openNext
 * takes from the app's queue of started activities and builds. Tests read the visible texts
 * through Screens, change a setting, and then open the screen anew to show that it displays the
 * stored value. The web page test calls the page's WebViewClient directly, with requests built by
 * BrowserEngine.request.
 */
package app.settings

import com.telrilix.securebrowser.frostweb.BrowserEngine.Companion.request
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Switch
import app.misc.AppSettings
import app.util.AppVersionCache
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Ad blocking on and the cached channel cleared: the switch test expects the switch
        // checked, and the About test expects the channel read anew.
        AppSettings.adblockEnabled = true
        AppVersionCache.channel = null
    }

    private fun open(params: FragmentParams): FrameLayoutActivity {
        val intent = Intent(app, FrameLayoutActivity::class.java).putExtra("fragment_params", params)
        // idle runs the posted work, so the fragment's views are in place before any lookup.
        return Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get().also { Screens.idle() }
    }

    /** The screen the app started last, hosted as the app would host it. */
    private fun openNext(): FrameLayoutActivity {
        // nextStartedActivity removes the start it returns, so each start is taken once.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FrameLayoutActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(FrameLayoutActivity::class.java, next).setup().get().also { Screens.idle() }
    }

    /** A tap on a settings row lands on the row, around its title text. */
    private fun tapRow(activity: FrameLayoutActivity, title: String) {
        (Screens.find(activity, title)!!.parent as View).performClick()
        Screens.idle()
    }

    @Test
    fun adBlockSwitchRefreshesTheSettingsRowAndIsKept() {
        val settings = open(FragmentParams("SettingFragment"))
        // The row titles are string resources, read from the activity rather than written out.
        val rowTitle = settings.getString(R.string.favorites_category_all)
        assertTrue(Screens.texts(settings).containsAll(listOf(rowTitle, settings.getString(R.string.favorites_category_manage))))
        assertTrue(Screens.texts(settings).contains(settings.getString(R.string.favorites_category_subtitle_local)))

        tapRow(settings, rowTitle)
        val adBlock = openNext()
        assertTrue(adBlock.currentShowedFragment is AdBlockSettingsFragment)
        // The device comes online meanwhile: the refreshed row tells so.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The device is given a network with the INTERNET capability before the switch flips.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        // single() fails if the screen holds no switch or more than one.
        val switch = Screens.views(adBlock.window.decorView).filterIsInstance<Switch>().single()
        assertTrue(switch.isChecked)
        switch.performClick()
        Screens.idle()

        assertFalse(AppSettings.adblockEnabled)
        // The settings activity, still alive under the ad-block screen, now shows the cloud
        // subtitle.
        assertTrue(Screens.texts(settings).contains(settings.getString(R.string.favorites_category_subtitle_cloud)))
        // Opened again, the screen shows the stored state.
        val again = open(FragmentParams("AdBlockSettingFragment"))
        assertFalse(Screens.views(again.window.decorView).filterIsInstance<Switch>().single().isChecked)
    }

    @Test
    fun thePickedSearchEngineIsShownWhenSettingsOpenAgain() {
        // An empty SEARCH_ENGINE counts as nothing picked.
        AppSettings.SEARCH_ENGINE = ""
        val settings = open(FragmentParams("SettingFragment"))
        // Nothing picked yet: the row names the engine searches use, the first one.
        val first = Screens.find(settings, settings.getString(R.string.favorites_category_default_name))!!.parent as View
        assertTrue(Screens.views(first).any { it is TextView && it.text == "Google" })
        tapRow(settings, settings.getString(R.string.favorites_category_default_name))
        // The engine grid appears after the tap, so the test waits until Bing is on screen.
        Screens.waitFor("the engine grid") { Screens.find(settings, "Bing") != null }
        Screens.click(settings, "Bing")

        val again = open(FragmentParams("SettingFragment"))
        val row = Screens.find(again, again.getString(R.string.favorites_category_default_name))!!.parent as View
        assertTrue(Screens.views(row).any { it is TextView && it.text == "Bing" })
    }

    @Test
    fun aboutShowsTheVersionWithTheChannelOfTheApk() {
        // An APK without a signing block: the channel is read from the zip comment.
        val apk = File(app.cacheDir, "channel.apk")
        // A zip with one empty entry and the comment "gp"; sourceDir then points the app at it.
        ZipOutputStream(FileOutputStream(apk)).use {
            it.putNextEntry(ZipEntry("AndroidManifest.xml"))
            it.closeEntry()
            it.setComment("gp")
        }
        app.applicationInfo.sourceDir = apk.path
        val settings = open(FragmentParams("SettingFragment"))
        tapRow(settings, settings.getString(R.string.favorites_category_manage))
        val about = openNext()

        val texts = Screens.texts(about)
        // Expected text: R.string.version formatted with "V1.0.4", the channel "gp" and
        // version_suffix, joined by dashes.
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.version, "V1.0.4-gp-" + about.getString(R.string.version_suffix))))
        assertTrue(texts.contains(about.getString(R.string.privacy_policy)))
    }

    @Test
    fun webPageLoadsItsUrlAndRefusesOtherSchemes() {
        // The params carry the URL to load and the title shown above the page.
        val page = open(FragmentParams("UrlWebviewFragment", "http://127.0.0.1:8080/help.html", "Help"))
        val webView = Screens.views(page.window.decorView).filterIsInstance<WebView>().single()
        // Robolectric's WebView records the last URL it was asked to load without loading it.
        assertEquals("http://127.0.0.1:8080/help.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(Screens.texts(page).contains("Help"))

        val client = shadowOf(webView).webViewClient
        // true means the client stops the load: the intent and file schemes are refused, while an
        // https address on the same host goes on.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("intent://scan/#Intent;scheme=zxing;end")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("file:///data/data/secret")))
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://127.0.0.1/next.html")))

        // Without a URL the screen closes instead of showing a blank page.
        assertTrue(open(FragmentParams("UrlWebviewFragment", "", "Help")).isFinishing)
    }
}
