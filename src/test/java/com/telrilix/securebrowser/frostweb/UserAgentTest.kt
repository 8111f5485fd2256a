package com.telrilix.securebrowser.frostweb

import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import app.misc.AppPrefs
import app.misc.AppSettings
import app.net.NetClient
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.ppa.AndroidApplication
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user-agent sheet of the page menu: a preset chosen there is what the page's WebView sends. */
@RunWith(RobolectricTestRunner::class)
class UserAgentTest {

    private val backend = StandInBackend()
    private lateinit var engine: BrowserEngine
    private lateinit var activity: BrowserActivity
    private lateinit var page: WebView

    @Before
    fun start() {
        AppPrefs.tabsJson = ""
        AppSettings.setUserAgent("")
        AndroidApplication.registeredItems.clear()
        BrowserActivity.newTabPendingStatic = false
        BrowserActivity.pendingUrlLoadStatic = false
        BrowserActivity.pendingUrl2Static = null
        BrowserActivity.replaceFragmentStatic = false
        backend.start()
        NetClient.host = backend.url
        engine = BrowserEngine()
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(300)
        engine.open(activity, "${engine.site}/fruit")
        page = engine.tab().webView
    }

    @After
    fun stop() {
        AppSettings.setUserAgent("")
        engine.stop()
        backend.stop()
    }

    @Test
    fun theDesktopPresetIsTheUserAgentThePageGets() {
        activity.bottomBrowserBinding.menuIcon.performClick()
        Screens.idle(100)
        if (Screens.find(activity, "User agent") == null) {
            activity.findViewById<ViewPager2>(R.id.menu_pager).setCurrentItem(1, false)
            Screens.idle(100)
        }
        Screens.click(activity, "User agent")
        Screens.idle(300)
        val reloads = shadowOf(page).reloadInvocations
        // The presets are rows holding their label.
        Screens.roots(activity).firstNotNullOf { it.findViewById<android.view.View>(R.id.layout_wap6) }.performClick()
        Screens.idle(300)

        val desktop = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        assertEquals(desktop, AppSettings.getUserAgent())
        assertEquals(desktop, page.settings.userAgentString)
        assertEquals(reloads + 1, shadowOf(page).reloadInvocations)
    }
}
