/*
 * Drives FirebaseDeployActivity through its start-up paths against a StandInBackend. These cover
 * the first-run setup choice, a failed config fetch with and without a network, a retry through a
 * backup domain taken from pollDomains, a splash ad that the config names, and a stored crash log.
 * firstRun puts the process-wide prefs back to a first start and points NetClient at the backend.
 * stopBackend also clears the launch notice. Each test waits in nextScreen for the intent that
 * moves on, asserts that it names BrowserActivity, then checks the requests in backend.hits() and
 * what the prefs now hold.
 */
package com.telrilix.securebrowser.page

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.misc.AppPrefs
import app.misc.AppSettings
import app.misc.CrashLogPrefs
import app.net.NetClient
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.BrowserEngine
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.ppa.AndroidApplication
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWindowManagerImpl
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FirebaseDeployActivityTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets its own backend and its
     * own record of hits.
     */
    private val backend = StandInBackend()

    @Before
    fun firstRun() {
        // Process-wide state: each test starts as a first run, with no crash log, nav data or tabs, against the stand-in backend.
        AppPrefs.isPrivacyAccepted = true
        // With setupDone false the setup choice is shown; tests that skip the choice set it back
        // to true themselves.
        AppPrefs.setupDone = false
        AppPrefs.vpnEnabled = false
        // An empty pollDomains leaves no backup domain; only the backup-domain test fills it.
        AppPrefs.pollDomains = ""
        // historyJson is where the fetched config is saved; tests look for wiki.example in it.
        AppPrefs.historyJson = ""
        CrashLogPrefs.crashLog = ""
        // Stored nav data is cleared, so the sites the home grid shows later are the ones served
        // by nav_agent_img.js.
        AppPrefs.cachedImage = ""
        BrowserEngine.resetTabs()
        backend.start()
        // Reading the lazy value builds the app's shared HTTP client here, before the first
        // request.
        AndroidApplication.httpClientLazy.value
        NetClient.host = backend.url
    }

    @After
    fun stopBackend() {
        backend.stop()
        // The config's launch notice is process-wide too: later tests start without it.
        AppSettings.jsonWithMetadata = null
    }

    /** Runs the main looper and lets the background threads work until the next screen is started. */
    private fun nextScreen(): Intent? {
        // Robolectric queues started activities on the application's shadow, so the intent is
        // found there whichever activity started it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // At most 100 rounds of 100 ms of looper work and a 30 ms sleep. It returns the first
        // started intent, or null when the rounds run out, which callers turn into a failure with
        // !! or assertNotNull.
        repeat(100) {
            Screens.idle(100)
            Thread.sleep(30)
            app.nextStartedActivity?.let { return it }
        }
        return null
    }

    /** The names in the app's user-agent table (read off the main thread, as Room requires). */
    private fun userAgentNames(activity: FirebaseDeployActivity): List<String> {
        var names = emptyList<String>()
        // The worker writes names, and join() makes that write visible to the test thread before
        // it is returned.
        thread {
            // The cursor is closed by use, and names are collected until moveToNext returns false.
            names = activity.uaDao.database.query("SELECT uaName FROM ua_bean", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }.join()
        return names
    }

    /** Robolectric's default network has no capabilities: give it internet access. */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are set on the active network, so a connectivity check sees internet.
        // The offline test leaves this out, and its status text differs (data_loading rather than
        // config_retrying).
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun firstRunChoiceLeadsThroughThePipelineToTheBrowser() {
        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()
        // The "not now" choice must be visible on a first run before it is tapped.
        val notNow = activity.findViewById<View>(R.id.vpn_setup_reject)
        assertTrue(notNow.isShown)
        notNow.performClick()

        val next = nextScreen()
        assertEquals(BrowserActivity::class.java.name, next!!.component!!.className)
        assertTrue(AppPrefs.setupDone)
        // Rejecting the setup leaves the proxy off; the start-card test below turns it on instead.
        assertFalse(AppPrefs.isVpnEnabled())

        // Config fetched (signed) and saved, startup log sent with the device fields, no crash log to send.
        val config = backend.hits("/conf/v1/app.js").single()
        // single() also proves that the config was requested exactly once; ver carries the app's
        // version, 104, the same value the update check sends.
        assertEquals("104", config.params["ver"])
        assertNotNull(config.params["sign"])
        assertTrue(AppPrefs.historyJson.contains("wiki.example"))
        val log = backend.hits("/log/v1/app.js").single()
        // The field name is the assertion message, so a failure names the empty field.
        for (field in listOf("device", "device_id", "device_ver", "device_dpi", "device_key", "sign")) {
            assertFalse(field, log.params[field].isNullOrEmpty())
        }
        // firstRun emptied crashLog, so no error log is sent.
        assertTrue(backend.hits("/log/v1/err.js").isEmpty())
        // The six built-in user agents are in the database.
        assertEquals(6, userAgentNames(activity).distinct().size)

        // The browser opens from the app's own intent; its tab opens the home page, which shows the served sites.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
        // The browser is built from the intent the start screen produced, not a plain one.
        Screens.idle(500)
        assertFalse(browser.isFinishing)
        BrowserEngine().apply { finishLoad(); stop() }
        Screens.waitFor("the home grid") { Screens.find(browser, "Tools") != null }
        assertEquals(0, browser.binding.topFlipper.displayedChild)
        assertTrue(Screens.texts(browser).containsAll(listOf("Popular", "News", "Mail", "Video", "Shop")))
        assertTrue(backend.hits("/conf/v1/nav_agent_img.js").isNotEmpty())
        // It shows the config's launch notice: "see more" opens its link; it is not due again within its hour.
        assertTrue(Screens.texts(browser).contains("Scheduled maintenance tonight"))
        // "see more" starts an activity whose FragmentParams extra carries the notice's link as
        // its URL.
        Screens.click(browser, browser.getString(R.string.see_more))
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://news.example", link.getParcelableExtra("fragment_params", FragmentParams::class.java)!!.getParamUrl())
        // A second browser built straight away does not show the notice, since it is not due again
        // within its hour.
        assertFalse(Screens.texts(Robolectric.buildActivity(BrowserActivity::class.java).setup().get())
            .contains("Scheduled maintenance tonight"))

        // The next start shows no setup choice and adds no second copy of the user agents.
        val again = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()
        // setupDone is true after the first pass, so the choice is not in the layout at all:
        // findViewById returns null rather than a hidden view.
        assertNull(again.findViewById<View>(R.id.vpn_setup_reject))
        assertNotNull(nextScreen())
        // The first check counts distinct names; this one counts every row, so a second insert of
        // the same six would give twelve.
        assertEquals(6, userAgentNames(again).size)
    }

    @Test
    fun theStartCardTurnsTheProxyOnAndGoesOn() {
        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.vpn_setup_start).performClick()

        assertEquals(BrowserActivity::class.java.name, nextScreen()!!.component!!.className)
        assertTrue(AppPrefs.setupDone)
        assertTrue(AppPrefs.isVpnEnabled())
        // This path also makes exactly one config request.
        assertEquals(1, backend.hits("/conf/v1/app.js").size)
    }

    @Test
    fun withTheBackendDownTheRetryPathGoesOnToTheBrowser() {
        // With setupDone true the setup choice is skipped, and the activity goes straight to its
        // config fetch.
        AppPrefs.setupDone = true
        online()
        // With the backend stopped the config request fails while the device reports internet,
        // which leads to the retry path and its config_retrying text.
        backend.stop()
        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()

        val next = nextScreen()
        assertEquals(BrowserActivity::class.java.name, next!!.component!!.className)
        assertEquals(activity.getString(R.string.config_retrying), activity.statusTextView!!.text.toString())
        assertTrue(activity.configRequestFailed)
    }

    @Test
    fun theRetrySyncsTheConfigFromABackupDomain() {
        AppPrefs.setupDone = true
        online()
        // A second backend is started only to get an address, then stopped, so NetClient.host
        // points at a port that refuses connections.
        val down = StandInBackend()
        NetClient.host = down.start()
        down.stop()
        // The working backend is offered as the backup through pollDomains.
        AppPrefs.pollDomains = backend.url

        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()

        assertEquals(BrowserActivity::class.java.name, nextScreen()!!.component!!.className)
        // The backup gets one /ping and one config request, and NetClient.host ends up pointing at
        // it.
        assertEquals(1, backend.hits("/ping").size)
        assertEquals(1, backend.hits("/conf/v1/app.js").size)
        assertEquals(backend.url, NetClient.host)
        assertTrue(activity.syncSucceeded)
        assertTrue(AppPrefs.historyJson.contains("wiki.example"))
    }

    @Test
    fun offlineTheFailedFetchGoesStraightOn() {
        AppPrefs.setupDone = true
        // online() is not called: Robolectric's default network has no internet capability, and
        // with the fetch failing the text stays data_loading.
        backend.stop()
        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()

        assertEquals(BrowserActivity::class.java.name, nextScreen()!!.component!!.className)
        assertEquals(activity.getString(R.string.data_loading), activity.statusTextView!!.text.toString())
    }

    /** Starts with the backend naming a splash ad that links to [link]; returns the ad's overlay once shown. */
    private fun startWithSplashAd(link: String): View {
        AppPrefs.setupDone = true
        // The default config is edited so that the screen array has one entry with the link and an
        // image path, and splashAd is on.
        backend.data[StandInBackend.APP_CONFIG] = StandInBackend.DEFAULT_APP_CONFIG
            .replace("\"screen\": []", "\"screen\": [{\"domain\": \"$link\", \"processedLogo\": \"img/ad.png\"}]")
            .replace("\"splashAd\": false", "\"splashAd\": true")
        val activity = Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup().get()
        // The ad is added to the window manager as a window of its own, so it is searched for
        // among those views rather than in the activity's layout.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager)
        var overlay: View? = null
        // Up to 100 rounds; once the overlay is found, the remaining rounds do nothing.
        repeat(100) {
            if (overlay == null) {
                Screens.idle(100)
                Thread.sleep(30)
                overlay = windows.views.firstOrNull { it.findViewById<View>(R.id.ad_skip) != null }
            }
        }
        // The !! fails the test if no window with an ad_skip view ever showed.
        return overlay!!
    }

    @Test
    fun aSplashAdNamedByTheBackendIsShownAndSkipGoesOn() {
        val overlay = startWithSplashAd("https://shop.example")
        assertEquals(1, backend.hits("/img/ad.png").size)
        // While the ad is showing, no next screen has been started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        overlay.findViewById<View>(R.id.ad_skip).performClick()
        assertEquals(BrowserActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingTheSplashAdOpensItsLinkInTheBrowser() {
        // newTabPendingStatic is static, so it is reset first to make sure that the true read
        // below comes from this tap.
        BrowserActivity.newTabPendingStatic = false
        startWithSplashAd("https://shop.example/sale").findViewById<View>(R.id.ad_image).performClick()

        assertEquals(BrowserActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(BrowserActivity.newTabPendingStatic)
        assertEquals("https://shop.example/sale", BrowserActivity.pendingUrl2Static)
        // Both statics are put back so later tests do not see this tap's URL or flag.
        BrowserActivity.newTabPendingStatic = false
        BrowserActivity.pendingUrl2Static = null
    }

    @Test
    fun aStoredCrashLogIsUploadedOnce() {
        AppPrefs.setupDone = true
        // What CrashHandler stores for a crash (it ends the process afterwards, so it is not called here).
        CrashLogPrefs.crashLog = "java.lang.IllegalStateException: boom"
        // setupDone is true, so this start goes straight to its requests and sends the stored
        // crash text.
        Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup()
        assertNotNull(nextScreen())
        // The stored text goes out as the log parameter of err.js, and crashLog is emptied
        // afterwards.
        assertEquals("java.lang.IllegalStateException: boom", backend.hits("/log/v1/err.js").single().params["log"])
        assertEquals("", CrashLogPrefs.crashLog)

        Robolectric.buildActivity(FirebaseDeployActivity::class.java).setup()
        assertNotNull(nextScreen())
        // The second start finds crashLog empty, so err.js stays at one request, while the startup
        // log app.js is sent on each start, two in all.
        assertEquals(1, backend.hits("/log/v1/err.js").size)
        assertEquals(2, backend.hits("/log/v1/app.js").size)
    }
}
