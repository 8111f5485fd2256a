/*
 * Robolectric tests of the camera scanner. Each test renders a QR code, or nothing, into a bitmap
 * and hands it to the scanner's frame analysis as one camera frame, then polls until the activity
 * finishes or time runs out. A decoded URL goes to the browser through static pending-URL fields
 * on BrowserActivity. Plain text goes to the clipboard and back as the activity result. A blank
 * frame leaves the scanner open and still analysing. Those static fields outlive every activity,
 * so they are cleared before each test.
 */
package com.telrilix.securebrowser.page.scan

import android.app.Activity
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.BrowserEngine
import com.telrilix.securebrowser.R
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraScannerActivityTest {

    @Before
    fun reset() {
        // Without this reset a URL left by an earlier test could pass or break the null and flag
        // checks of the next one.
        BrowserActivity.pendingUrl2Static = null
        BrowserActivity.pendingUrlLoadStatic = false
    }

    /** What the camera sees: a QR code of [text] on white, or a blank page. */
    private fun frame(text: String?): Bitmap {
        // The 300x300 white page leaves a 30-pixel blank margin around the 240x240 code drawn
        // below, so the whole code sits inside the frame with white all round it.
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            // Each set module of the bit matrix becomes one black pixel offset by 30, so the code
            // covers pixels 30 to 269 on both axes.
            for (x in 0 until 240) for (y in 0 until 240) if (matrix[x, y]) bitmap.setPixel(30 + x, 30 + y, Color.BLACK)
        }
        return bitmap
    }

    /** The scanner screen with one camera frame handed to it; the decoder works off the main thread. */
    private fun scan(text: String?): CameraScannerActivity {
        val activity = Robolectric.buildActivity(CameraScannerActivity::class.java).setup().get()
        activity.analyzeFrame(frame(text), 0)
        // At most 40 rounds of a 25 ms sleep plus 25 ms of looper idling, about two seconds,
        // ending early once the activity finishes. The sleep gives the off-thread decoder time,
        // and the idling lets its result run on the main thread.
        repeat(40) { if (!activity.isFinishing) { Thread.sleep(25); Screens.idle(25) } }
        return activity
    }

    @Test
    fun theHomeBarsScanIconOpensTheScanner() {
        BrowserEngine.resetTabs()
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        Screens.idle(300)
        browser.findViewById<View>(R.id.iv_search_action).performClick()
        // The shadow only records the started intent, so the check is on its component class name
        // and no scanner is actually launched.
        assertEquals(CameraScannerActivity::class.java.name, shadowOf(browser).nextStartedActivity.component!!.className)
    }

    @Test
    fun qrWithAUrlOpensItInTheBrowser() {
        val activity = scan("https://news.example/today")
        assertTrue(activity.isFinishing)
        assertEquals("https://news.example/today", BrowserActivity.pendingUrl2Static)
        assertTrue(BrowserActivity.pendingUrlLoadStatic)
    }

    @Test
    fun qrWithTextIsCopiedAndReturned() {
        val activity = scan("WIFI password 12345")
        assertTrue(activity.isFinishing)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("WIFI password 12345", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("WIFI password 12345", shadowOf(activity).resultIntent.getStringExtra("SCAN_RESULT"))
        // A text result must not reach the browser as a URL; null here depends on the reset done
        // before each test.
        assertNull(BrowserActivity.pendingUrl2Static)
    }

    @Test
    fun frameWithoutACodeShowsNothing() {
        val activity = scan(null)
        assertFalse(activity.isFinishing)
        assertFalse(activity.getSystemService(ClipboardManager::class.java).hasPrimaryClip())
        // After a frame with no code the analysis flag is still on, so the next frame would be
        // examined.
        assertTrue(activity.cameraScan.analyzeEnabled)
    }
}
