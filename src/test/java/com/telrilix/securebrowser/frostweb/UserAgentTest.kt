package com.telrilix.securebrowser.frostweb

import com.telrilix.securebrowser.Screens.waitFor
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

    private fun openSheet() {
        activity.bottomBrowserBinding.menuIcon.performClick()
        Screens.idle(100)
        if (Screens.find(activity, "User agent") == null) {
            activity.findViewById<ViewPager2>(R.id.menu_pager).setCurrentItem(1, false)
            Screens.idle(100)
        }
        Screens.click(activity, "User agent")
        Screens.idle(300)
    }

    private fun <T : View> view(id: Int): T = Screens.roots(activity).firstNotNullOf { it.findViewById<T>(id) }


    @Test
    fun theDesktopPresetIsTheUserAgentThePageGets() {
        openSheet()
        val reloads = shadowOf(page).reloadInvocations
        // The presets are rows holding their label.
        view<View>(R.id.layout_wap6).performClick()
        Screens.idle(300)

        val desktop = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        assertEquals(desktop, AppSettings.getUserAgent())
        assertEquals(desktop, page.settings.userAgentString)
        assertEquals(reloads + 1, shadowOf(page).reloadInvocations)
    }

    @Test
    fun aCustomUserAgentIsAddedPutInUseAndDeletedAfterConfirm() {
        openSheet()
        view<View>(R.id.ua_sheet_add).performClick()
        Screens.idle(300)
        view<EditText>(R.id.ua_name_input).setText("Mine")
        view<EditText>(R.id.ua_value_input).setText("MyAgent/1.0")
        view<View>(R.id.ua_save).performClick()
        // Saving closes the editor and the sheet comes back with the new user agent marked as in use.
        waitFor("the sheet with the new user agent") { Screens.find(activity, "✓ Mine") != null }
        assertEquals("MyAgent/1.0", AppSettings.getUserAgent())

        var row: View = Screens.find(activity, "✓ Mine")!!
        while (!row.isLongClickable) row = row.parent as View
        row.performLongClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-1).performClick()
        waitFor("the user agent in use to fall back to the default") { AppSettings.getUserAgent() == "" }
        Screens.idle(300)
        openSheet()
        assertNull(Screens.find(activity, "Mine"))
        assertNull(Screens.find(activity, "✓ Mine"))
    }
}
