/*
 * Drives the browser's user-agent sheet under Robolectric and checks that a chosen preset or a
 * stored custom agent becomes the setting, is applied to the tab's WebView and causes exactly one
 * reload. Each test starts with a cleared setting and an emptied ua_bean table, points NetClient
 * at a fresh local backend and opens one page in a new BrowserActivity. openSheet must run before
 * any sheet view is touched, because the sheet appears only after a database read. addCustom and
 * saveAndReopen chain the add dialog, the save toast and a reopened sheet. row matches shown text
 * exactly, so a selected agent is looked up with its check-mark prefix.
 */
package com.telrilix.securebrowser.frostweb

import com.telrilix.securebrowser.Screens.waitFor
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import app.misc.AppSettings
import app.net.NetClient
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.Screens
import org.example.backend.StandInBackend
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The user-agent sheet of the page menu: a preset chosen there is what the page's WebView sends. */
@RunWith(RobolectricTestRunner::class)
class UserAgentTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own backend.
     */
    private val backend = StandInBackend()
    private lateinit var engine: BrowserEngine
    private lateinit var activity: BrowserActivity
    private lateinit var page: WebView

    @Before
    fun start() {
        BrowserEngine.resetTabs()
        // Clears the setting so a choice made by an earlier test does not carry over.
        AppSettings.setUserAgent("")
        // The database is one per process: each test starts with no stored user agents.
        thread {
            // Runs on a separate thread that is joined, so the table is empty before the activity
            // is built.
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM ua_bean")
        }.join()
        backend.start()
        // Set before the engine and activity are created, so their requests go to this test's
        // backend.
        NetClient.host = backend.url
        engine = BrowserEngine()
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // Lets the activity's startup work settle before a page is opened.
        Screens.idle(300)
        engine.open(activity, "${engine.site}/fruit")
        // The tests assert this WebView's reload count and user agent.
        page = engine.tab().webView
    }

    @After
    fun stop() {
        // The setting is reset first, then the engine stops, then the backend it talks to.
        AppSettings.setUserAgent("")
        engine.stop()
        backend.stop()
    }

    private fun openSheet() {
        activity.bottomBrowserBinding.menuIcon.performClick()
        Screens.idle(100)
        // If the label is not on the menu's first page, the pager jumps to page 1 without
        // animation and the click below finds it there.
        if (Screens.find(activity, "User agent") == null) {
            activity.findViewById<ViewPager2>(R.id.menu_pager).setCurrentItem(1, false)
            Screens.idle(100)
        }
        Screens.click(activity, "User agent")
        // The sheet shows once the stored user agents are read (a database thread).
        waitFor("the user agent sheet") { Screens.roots(activity).any { it.findViewById<View>(R.id.ua_reset)?.isShown == true } }
    }

    /**
     * Searches every window root and takes the last matching view that is shown, so a copy of the
     * id in a hidden layout is skipped; last throws when none is shown.
     */
    private fun <T : View> view(id: Int): T = Screens.roots(activity).mapNotNull { it.findViewById<T>(id) }.last { it.isShown }


    @Test
    fun theDesktopPresetIsTheUserAgentThePageGets() {
        openSheet()
        // The count is read before the click, so the assertion below sees exactly one new reload.
        val reloads = shadowOf(page).reloadInvocations
        // The presets are rows holding their label.
        view<View>(R.id.layout_wap6).performClick()
        Screens.idle(300)

        val desktop = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        assertEquals(desktop, AppSettings.getUserAgent())
        // Choosing a preset reloads the page once.
        assertEquals(reloads + 1, shadowOf(page).reloadInvocations)
        // The reloaded page is requested with the desktop UA.
        engine.finishLoad()
        assertEquals(desktop, engine.lastUserAgent)
    }

    /** Adds a custom user agent through the dialog's add entry; the sheet comes back with it. */
    private fun addCustom(name: String, value: String) {
        openSheet()
        // ua_reset is also the marker openSheet waits for; clicking it opens the dialog with the
        // name and ua fields.
        view<View>(R.id.ua_reset).performClick()
        Screens.idle(300)
        view<EditText>(R.id.name).setText(name)
        view<EditText>(R.id.ua).setText(value)
        saveAndReopen()
        waitFor("the sheet with the new user agent") { row(name) != null }
    }

    /**
     * Saves the add/edit dialog. It closes before the change is stored (the sheet it brings back may still list the
     * old rows), so the sheet is opened again once the save reports the change stored.
     */
    private fun saveAndReopen() {
        // The toast count before the click lets the wait below pass only on a new toast.
        val toasts = ShadowToast.shownToastCount()
        view<View>(R.id.confirm).performClick()
        waitFor("the user agent stored") { ShadowToast.shownToastCount() > toasts }
        // The new toast must be this string, so a toast with any other text fails the save.
        assertEquals(activity.getString(R.string.ScreenshotToast_617), ShadowToast.getTextOfLatestToast())
        openSheet()
    }

    /** The list row of the stored user agent shown as [name] ("✓ " before it when in use). */
    private fun row(name: String): View? {
        // Walks every view of every root and matches the name label exactly: "Mine" does not match
        // "✓ Mine".
        var view: View = Screens.roots(activity).flatMap { Screens.views(it) }
            .lastOrNull { it.id == R.id.ua_item_name && it.isShown && (it as TextView).text.toString() == name } ?: return null
        // Climbs from the label to the nearest view that has a click listener, which is the row
        // itself.
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view
    }

    @Test
    fun aCustomUserAgentIsAddedPutInUseAndDeletedAfterConfirm() {
        addCustom("Mine", "MyAgent/1.0")
        val reloads = shadowOf(page).reloadInvocations
        // The setting is written asynchronously, so the test waits for it instead of asserting at
        // once.
        row("Mine")!!.performClick()
        waitFor("the chosen user agent in use") { AppSettings.getUserAgent() == "MyAgent/1.0" }
        Screens.idle(300)
        // The agent reaches the WebView's own settings, not only AppSettings.
        assertEquals("MyAgent/1.0", page.settings.userAgentString)
        assertEquals(reloads + 1, shadowOf(page).reloadInvocations)

        openSheet()
        // Once the agent is in use, its row reads "✓ Mine"; menu_editor opens the delete
        // confirmation.
        row("✓ Mine")!!.findViewById<View>(R.id.menu_editor).performClick()
        // Idling lets the dialog show; getButton(-1) then presses its positive button, since
        // DialogInterface.BUTTON_POSITIVE is -1.
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-1).performClick()
        // Deleting the agent in use clears the setting.
        waitFor("the user agent in use to fall back to the default") { AppSettings.getUserAgent() == "" }
        Screens.idle(300)
        openSheet()
        // Neither the plain nor the checked form of the row remains.
        assertNull(row("Mine"))
        assertNull(row("✓ Mine"))
    }

    @Test
    fun aCustomUserAgentIsEditedInItsDialog() {
        addCustom("Mine", "MyAgent/1.0")
        // menu_modifier opens the edit dialog filled with the row's values, as the name assertion
        // below checks.
        row("Mine")!!.findViewById<View>(R.id.menu_modifier).performClick()
        Screens.idle(300)
        assertEquals("Mine", view<EditText>(R.id.name).text.toString())
        view<EditText>(R.id.name).setText("Yours")
        view<EditText>(R.id.ua).setText("YourAgent/2.0")
        saveAndReopen()
        waitFor("the sheet with the edited user agent") { row("Yours") != null }
        // The edit replaces the old row instead of adding a second one.
        assertNull(row("Mine"))
        assertEquals("YourAgent/2.0", row("Yours")!!.findViewById<TextView>(R.id.ua_item_value).text.toString())
    }
}
