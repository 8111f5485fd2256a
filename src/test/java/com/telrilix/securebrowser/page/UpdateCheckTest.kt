/*
 * Exercises the About page's update check against a StandInBackend. offer() sets what up.js
 * reports, and checkFromAbout opens AboutUsFragment in FrameLayoutActivity and taps its update
 * row. The tests then wait for the updateVersionDialog fragment or a toast. A version above the
 * app's own, 104, opens the dialog, whose ProgressButton downloads the APK from the backend's
 * files map on the first tap and starts the installer on the second. AppPrefs.updateForced decides
 * whether the dialog can be dismissed, and a missing file makes the download fail with the retry
 * hint.
 */
package com.telrilix.securebrowser.page

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.misc.AppPrefs
import app.net.NetClient
import app.util.FragmentIntents
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.widget.ProgressButton
import org.example.backend.StandInBackend
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast

/** The update check of the About page against the stand-in backend's up.js, and the APK download it offers. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    private val backend = StandInBackend()
    /**
     * 40000 bytes whose values change along the array, so readBytes matches only if every byte
     * arrives in place.
     */
    private val apk = ByteArray(40_000) { (it % 251).toByte() }

    @Before
    fun serve() {
        AppPrefs.isPrivacyAccepted = true
        // updateForced is process-wide and only the forced test sets it, so it is cleared before
        // each test.
        AppPrefs.updateForced = false
        backend.start()
        AndroidApplication.httpClientLazy.value
        NetClient.host = backend.url
        // The path matches the versionPath that offer() writes into up.js; clearing the map makes
        // that path unknown to the backend.
        backend.files["/files/browser-1.0.5.apk"] = apk
    }

    @After
    fun stop() = backend.stop()

    private fun offer(version: Int) {
        // The version is compared with the one the app sends as ver (104): 105 counts as newer and
        // 104 as the same.
        backend.data["/conf/v1/up.js"] = """{"version": $version, "versionName": "1.0.5", "remark": "Faster pages",
            "versionPath": "${backend.url}/files/browser-1.0.5.apk", "divData": {}}"""
    }

    /** Opens the About page and taps its update row. */
    private fun checkFromAbout(): FrameLayoutActivity {
        val app = RuntimeEnvironment.getApplication()
        // The FragmentParams name picks the fragment that FrameLayoutActivity shows.
        val intent = FragmentIntents.createIntent(app, FragmentParams("AboutUsFragment"))
        val about = Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get()
        Screens.idle(200)
        tap(about, about.getString(R.string.version_update))
        return about
    }

    /** Taps the row or button that shows text (the nearest view with a click listener). */
    private fun tap(activity: FrameLayoutActivity, text: String) {
        var view: View? = Screens.find(activity, text) ?: error("no '$text' on screen: ${Screens.texts(activity)}")
        // The matching TextView may have no listener of its own, so the walk climbs to the nearest
        // ancestor that has one.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        Screens.idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 150 rounds of looper work and 30 ms sleeps. A timeout returns quietly, so callers
        // assert the condition again afterwards.
        repeat(150) {
            if (condition()) return
            Screens.idle(50)
            Thread.sleep(30)
        }
    }

    /**
     * The dialog is looked up by its fragment tag; null means it was never shown.
     */
    private fun dialogOf(activity: FrameLayoutActivity): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag("updateVersionDialog") as DialogFragment?

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        offer(105)
        val about = checkFromAbout()
        waitFor { dialogOf(about) != null }
        val dialog = dialogOf(about)!!
        // Without updateForced the dialog can be dismissed.
        assertTrue(dialog.isCancelable)
        assertEquals("104", backend.hits("/conf/v1/up.js").single().params["ver"])

        val button = Screens.views(dialog.requireView()).filterIsInstance<ProgressButton>().single()
        button.performClick()
        // The activity's apkFile is set only once the download has finished.
        waitFor { about.apkFile != null }
        assertArrayEquals(apk, about.apkFile!!.readBytes())
        // The button's text shows the progress, which reaches 100% after the whole file.
        assertTrue(button.text.toString().contains("100%"))

        // Tapped again, the button hands the APK to the installer through the app's FileProvider.
        button.performClick()
        // Only an intent is recorded; the installer gets read permission on the FileProvider
        // content URI through FLAG_GRANT_READ_URI_PERMISSION.
        val install: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.telrilix.securebrowser.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun theSameVersionSaysItIsTheLatest() {
        offer(104)
        val about = checkFromAbout()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(about.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast())
        assertNull(dialogOf(about))
    }

    @Test
    fun aForcedUpdateCannotBeDismissed() {
        AppPrefs.updateForced = true
        offer(105)
        val about = checkFromAbout()
        waitFor { dialogOf(about) != null }
        assertFalse(dialogOf(about)!!.isCancelable)
        // "Later" on a forced update leaves the app.
        tap(about, about.getString(R.string.update_later))
        // "Later" on a forced dialog finishes the activity, not just the dialog.
        assertTrue(about.isFinishing)
    }

    @Test
    fun aFailedApkDownloadSaysSoWithTheRetryHint() {
        offer(105)
        backend.files.clear()
        val about = checkFromAbout()
        waitFor { dialogOf(about) != null }
        Screens.views(dialogOf(about)!!.requireView()).filterIsInstance<ProgressButton>().single().performClick()
        val hint = about.getString(R.string.update_download_retry)
        waitFor { ShadowToast.getTextOfLatestToast()?.contains(hint) == true }
        // waitFor does not fail on timeout, so the toast is checked again here.
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowToast.getTextOfLatestToast().contains(hint))
        // After the failed download the activity holds no APK file.
        assertNull(about.apkFile)
    }
}
