/*
 * Tests the launch notice and the ad screen under Robolectric. reset clears the last notice time,
 * the saved tabs, the notice config and the BrowserActivity pending fields before each test. The
 * notice test starts BrowserActivity repeatedly and reads the screen's texts. The ad tests build
 * FirebaseCloudActivity from a PNG written to the files folder and the ad's ScreenData, click the
 * image in the window the ad view adds, and check the pending-tab fields or the downloaded file.
 * The last test stops and restarts the browser and searches the started activities for the ad
 * screen.
 */
package notice

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import app.misc.AppPrefs
import app.misc.AppSettings
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.model.ipa.NoticeBean
import com.telrilix.securebrowser.page.FirebaseCloudActivity
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.example.backend.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class LaunchNoticeAndAdTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // 0 means no earlier showing counts against a notice's interval.
        AppPrefs.lastNoticeShowTime = 0L
        AppPrefs.tabsJson = ""
        AppSettings.jsonWithMetadata = null
        BrowserActivity.newTabPendingStatic = false
        BrowserActivity.pendingUrl2Static = null
    }

    private fun browserShowsNotice(text: String): Boolean {
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(200)
        val shown = Screens.texts(browser).contains(text)
        // The notice is read and closed.
        if (shown) Screens.click(browser, browser.getString(R.string.btn_known))
        return shown
    }

    @Test
    fun noticeShowsOnceWithinItsIntervalAndAgainAfter() {
        // A 30-minute interval: a showing 31 minutes earlier is outside it, one a moment earlier
        // is inside it.
        AppSettings.jsonWithMetadata = NoticeBean(title = "Maintenance", content = "Service pauses tonight", intervalMin = 30)

        assertTrue(browserShowsNotice("Service pauses tonight"))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // A second launch right after the first falls within the interval.
        assertFalse(browserShowsNotice("Service pauses tonight"))
        // Half an hour and a minute later it is due again.
        AppPrefs.lastNoticeShowTime = System.currentTimeMillis() - 31 * 60_000L
        assertTrue(browserShowsNotice("Service pauses tonight"))
    }

    /** The ad screen as the splash events open it: the cached ad image and the ad's data. */
    private fun adScreen(link: String): FirebaseCloudActivity {
        // Writes a 40 by 60 PNG at files/ads/ad.png, creating the folder first.
        val image = File(app.filesDir, "ads/ad.png").apply { parentFile!!.mkdirs() }
        image.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, FirebaseCloudActivity::class.java)
            .putExtra("argument_url", image.path)
            .putExtra("key_extra", AppConfigBean.ScreenData(link, "http://127.0.0.1/img/ad.png", false))
        return Robolectric.buildActivity(FirebaseCloudActivity::class.java, intent).setup().get()
    }

    /** The ad overlay's image, in the window the ad view adds over the screen. */
    private fun adImage(screen: FirebaseCloudActivity): View =
        Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.mapNotNull { it.findViewById<View>(R.id.ad_image) }.single()

    @Test
    fun adClickOpensItsLinkInANewTab() {
        val count = AppPrefs.adShowCount
        val screen = adScreen("http://127.0.0.1:8080/offer.html")
        adImage(screen).performClick()

        assertTrue(BrowserActivity.newTabPendingStatic)
        assertEquals("http://127.0.0.1:8080/offer.html", BrowserActivity.pendingUrl2Static)
        assertTrue(screen.isFinishing)
        // Opening the ad's link leaves the ad show count unchanged.
        assertEquals(count, AppPrefs.adShowCount)
    }

    @Test
    fun adLinkingAnApkStartsItsDownload() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Serves a 4-byte body at the APK path; use closes the exchange.
        server.createContext("/files/app.apk") { ex -> ex.use { it.sendResponseHeaders(200, 4); it.responseBody.write(byteArrayOf(80, 75, 5, 6)) } }
        server.start()
        try {
            val screen = adScreen("http://127.0.0.1:${server.address.port}/files/app.apk")
            adImage(screen).performClick()

            val apk = File(screen.cacheDir, "apk/app.apk")
            // Polls up to 50 times, with a 50 ms sleep and an idle step each, until all 4 bytes
            // are in cache/apk/app.apk.
            repeat(50) { if (!apk.exists() || apk.length() < 4) { Thread.sleep(50); Screens.idle(50) } }
            assertEquals(4L, apk.length())
            // An APK link is downloaded instead of being opened in a tab.
            assertFalse(BrowserActivity.newTabPendingStatic)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aReturnFromTheBackgroundShowsTheWakeAd() {
        // Started here and stopped in finally, so a failed assertion still shuts it down.
        val backend = StandInBackend().apply { start() }
        try {
            AppPrefs.splashAdEnabled = true
            AppPrefs.lastAdTime = 0L
            // One ad entry whose logo address is on the backend; a lastAdTime of 0 means no ad was
            // shown recently.
            AppPrefs.screenDataJson = "[{\"domain\": \"https://shop.example\", \"processedLogo\": \"${backend.url}/img/wake.png\"}]"
            val started = shadowOf(app)
            // Each try idles, sleeps 20 ms and drains the recorded started intents, returning the
            // first one for FirebaseCloudActivity; other intents drained this way are dropped.
            fun wakeAd(tries: Int): Intent? {
                repeat(tries) {
                    Screens.idle(100)
                    Thread.sleep(20)
                    generateSequence { started.nextStartedActivity }
                        .firstOrNull { it.component!!.className == FirebaseCloudActivity::class.java.name }?.let { return it }
                }
                return null
            }
            val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup()
            // The first start is no return: no wake ad.
            assertNull(wakeAd(5))

            // Stopping and restarting counts as a return from the background.
            browser.pause().stop()
            browser.restart().resume()
            val ad = wakeAd(50)!!
            // The ad image was fetched from the backend exactly once.
            assertEquals(1, backend.hits("/img/wake.png").size)
            assertTrue(File(ad.getStringExtra("argument_url")!!).exists())
            assertEquals("https://shop.example", ad.getSerializableExtra("key_extra", AppConfigBean.ScreenData::class.java)!!.domain)
        } finally {
            backend.stop()
            // Turned off again so other tests do not see the wake ad.
            AppPrefs.splashAdEnabled = false
        }
    }
}
